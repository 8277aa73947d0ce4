// Search structs. Their Java (SearchOptions.java, SearchBranchResult.java) is kept in
// src/main/java, so this file is only included by IndexingService.thrift, never generated.
namespace java com.zenribex.surroundscm.thrift

/**
 * Search parameters.
 */
struct SearchOptions {
  1: string searchPhrase,
  2: bool wildcard,
  3: bool regularExpression,
  4: i32 searchLimit
}

struct SearchBranchResult {
  1: list<i64> branchFileIds,
  2: list<i64> archiveFileIds,
  3: list<i32> hitScores
}
