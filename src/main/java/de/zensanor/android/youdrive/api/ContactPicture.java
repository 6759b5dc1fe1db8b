/*
 * Holds a picture URL and an optional timestamp, and appends "?timestamp" to the URL so that both
 * setters work in either order. For example, setTimestamp("123") then setSmall("/p/a.png") gives
 * "/p/a.png?123". A URL containing the missing-image path never gets a timestamp.
 */
package de.zensanor.android.youdrive.api;

import android.text.TextUtils;

public class ContactPicture {

	protected String small;
	private String timestamp;
	
	private static final String MISSING_PICTURE_URL = "/missing_image_small.png";

	public String getSmall() {
		return small;
	}
	
	public void setSmall(String small) {
		this.small = small;
		// small must not be null here, since isMissing calls contains on it.
		if ( ! isMissing() && ! hasTimestampInName()) {
			if (hasTimestampString()) {
				this.small += "?" + timestamp;
			}
		}
	}

	public boolean isEmpty() {
		return TextUtils.isEmpty(getSmall());
	}	
	
	public boolean isMissing(){
		return this.small.contains(MISSING_PICTURE_URL);
	}

	/**
	 * Any '?' already in the URL counts as a timestamp, which prevents a second one being
	 * appended.
	 */
	public boolean hasTimestampInName(){
		return this.hasImage() && this.small.contains("?");
	}

	public boolean hasTimestampString(){
		return ! TextUtils.isEmpty(timestamp);
	}
	
	
	public boolean hasImage(){
		return ! this.isEmpty() && ! this.isMissing();
	}
	
	public boolean hasTimestamp(){
		return (this.hasTimestampString() || this.hasTimestampInName());
	}
	
	public String getTimestamp() throws Exception{
		if(!this.hasTimestampInName()){
			throw new Exception("no timespamp for picture");
		}
		// Returns the text after the first '?', for example "a.png?123" gives "123".
		return this.small.substring(this.small.indexOf('?')+1);
	}
	
	public void setTimestamp(String timestamp){
		this.timestamp = timestamp;
		// If small is still unset, hasImage is false and nothing is appended; setSmall appends
		// later.
		if ( this.hasImage() && ! this.hasTimestampInName()) {
            this.small += "?" + timestamp;
        }
	}
}
