/*
 * Defines the members each record synced with the server must provide: local and remote ids, error
 * text and count, last sync time, deleted and dirty flags, and a key id. Its one concrete method
 * turns the stored error text into readable lines.
 */
package de.zensanor.android.youdrive.api;

import java.util.Date;

public abstract class SyncableRecord {
	public static final String TAG = "JsonObject";

	public abstract Long getId();
	public abstract void setId(Long id);

	public abstract String getSyncErrorMessage();
	public abstract void setSyncErrorMessage(String errorMessage);
	
	public abstract int getNrOfSyncErrors();
	public abstract void setNrOfSyncErrors(int nrOfSyncErrors);
	
	public abstract void setLastSyncAt(Date lastSyncAt);
	public abstract Date getLastSyncAt();
	
	/** Server ID */
	public abstract Long getRemoteId();
	public abstract void setRemoteId(Long remoteId);
	
	public abstract boolean getDeleted();
	public abstract void setDeleted(boolean deleted);
	
	public abstract boolean getDirty();
	public abstract void setDirty(boolean dirty);
	
	/**
	 * Key ID. Eg primary key, name.
	 */
	public abstract String getKeyId();
	public abstract void setKeyId(String keyId);
	
	public String getHumanReadableSyncErrorMessage() {
		
		 // Strips JSON punctuation in this order, so {"name":["is blank"]} becomes "name: is
		 // blank" followed by a newline. The message must not be null, since replace is called on
		 // it directly.
		 return getSyncErrorMessage()
				.replace("\"", "")
				.replace("{", "")
				.replace("}", "\n")
				.replace("[", " ")
				.replace("]", "")
				.replace(",", "\n\n")
				.replace("=", ":");
	}
	
}
