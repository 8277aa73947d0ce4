// Interface of the indexing server. Clients use framed transport and the binary protocol.
namespace java com.zenribex.surroundscm.thrift

include "SearchTypes.thrift"

enum StatusCode { SUCCESS, FAILURE }
enum FileType { TEXT, BINARY }
enum IndexStatusType { NOT_SET, NOINDEX, INPROGRESS, COMPLETED }
enum IndexHealthType { NOT_SET, HEALTHY, CORRUPT }

struct Status {
  1: StatusCode statusCode = StatusCode.SUCCESS,
  2: string errorMessage
}

exception IndexingServerException {
  1: string message
}

struct Branch {
  1: string mainlineUUID,
  2: i64 branchId
}

struct BranchIndexInfo {
  1: Branch branch,
  2: IndexStatusType status,
  3: i32 progressValue
}

struct BranchIndexDetail {
  1: Branch branch,
  2: IndexHealthType health,
  3: i32 avgSearchTime,
  4: string indexLocation,
  5: i32 initialIndexingTime,
  6: string lastUpdate,
  7: i32 size
}

struct IndexingServerInfoResponse {
  1: Status status,
  2: i32 memoryUsage,
  3: i32 sizeOfStorage,
  4: string versionString
}

struct IndexingServerLogContentResponse {
  1: Status status,
  2: string logFilePath
}

struct BranchIndexesInfoResponse {
  1: Status status,
  2: list<BranchIndexInfo> branchIndexesInfo
}

struct BranchIndexesDetailResponse {
  1: Status status,
  2: list<BranchIndexDetail> branchIndexesDetail
}

struct StartIndexingSessionForBranchResponse {
  1: Status status,
  2: string sessionId
}

struct EndIndexingSessionForBranchResponse { 1: Status status }
struct IndexFileForIndexingSessionResponse { 1: Status status }

struct SearchBranchResponse {
  1: Status status,
  2: SearchTypes.SearchBranchResult result
}

struct DestroyIndexForBranchResponse { 1: Status status }

struct StartUpdateSessionForBranchResponse {
  1: Status status,
  2: string sessionId
}

struct EndUpdateSessionForBranchResponse { 1: Status status }
struct UpdateFileForUpdateSessionResponse { 1: Status status }
struct TestConnectionResponse { 1: Status status }

service IndexingService {
  IndexingServerInfoResponse indexingServerInfo(1: string scmServer) throws (1: IndexingServerException error),
  IndexingServerLogContentResponse indexingServerLogContent(1: string scmServer) throws (1: IndexingServerException error),
  BranchIndexesInfoResponse branchIndexesInfo(1: string scmServer, 2: list<Branch> branches) throws (1: IndexingServerException error),
  BranchIndexesDetailResponse branchIndexesDetail(1: string scmServer, 2: list<Branch> branches) throws (1: IndexingServerException error),
  StartIndexingSessionForBranchResponse startIndexingSessionForBranch(1: string scmServer, 2: Branch branch, 3: i32 filesToIndex) throws (1: IndexingServerException error),
  EndIndexingSessionForBranchResponse endIndexingSessionForBranch(1: string scmServer, 2: string sessionId, 3: string lastUpdate, 4: bool forceEndSession) throws (1: IndexingServerException error),
  IndexFileForIndexingSessionResponse indexFileForIndexingSession(1: string scmServer, 2: string sessionId, 3: i64 branchFileId, 4: i64 archiveFileId, 5: string localFilePath, 6: FileType fileType) throws (1: IndexingServerException error),
  SearchBranchResponse searchBranch(1: string scmServer, 2: Branch branch, 3: SearchTypes.SearchOptions options) throws (1: IndexingServerException error),
  DestroyIndexForBranchResponse destroyIndexForBranch(1: string scmServer, 2: Branch branch) throws (1: IndexingServerException error),
  StartUpdateSessionForBranchResponse startUpdateSessionForBranch(1: string scmServer, 2: Branch branch) throws (1: IndexingServerException error),
  EndUpdateSessionForBranchResponse endUpdateSessionForBranch(1: string scmServer, 2: string sessionId, 3: string lastUpdate, 4: bool forceEndSession) throws (1: IndexingServerException error),
  UpdateFileForUpdateSessionResponse updateFileForUpdateSession(1: string scmServer, 2: string sessionId, 3: i64 branchFileId, 4: i64 archiveFileId, 5: string localFilePath, 6: FileType fileType) throws (1: IndexingServerException error),
  TestConnectionResponse testConnection(1: string scmServer) throws (1: IndexingServerException error),
  void shutdown(1: string scmServer)
}
