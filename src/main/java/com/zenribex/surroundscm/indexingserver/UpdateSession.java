package com.zenribex.surroundscm.indexingserver;

/**
 * Session that updates the existing index of a branch, as IndexSession builds a new one.
 */
public class UpdateSession extends BaseSession {
	/**
	 * Adds nothing to BaseSession beyond binding it to the given branch index.
	 */
	public UpdateSession(BranchIndex branchIndex) {
		super(branchIndex);
	}
}
