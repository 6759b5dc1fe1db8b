/*
 * Holds a compatibility answer made of a flag, the latest version and a note. It round-trips
 * through the tab-separated key:value text that toString writes.
 */
package de.zensanor.android.youdrive.api;

public class VersionMessage {

	private boolean isCompatible;
	private String note;
	private String lastVersion;

	public boolean isCompatible() {
		return isCompatible;
	}

	public void setCompatible(boolean isCompatible) {
		this.isCompatible = isCompatible;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	@Override
	public String toString() {
		return "isCompatible:" + String.valueOf(isCompatible)
				+ "\tlastVersion:" + lastVersion
				+ "\tnote:" + note;
	}

	public VersionMessage(String fullString) {
		// Expects three tab-separated parts in toString's order. Each part keeps only the text
		// between its first and second colon. An empty value leaves no element at index 1, so an
		// ArrayIndexOutOfBoundsException is thrown.
		String[] values = fullString.split("\t");

		// Any text other than true, ignoring case, gives false.
		this.setCompatible(Boolean.parseBoolean(values[0].split(":")[1]));
		this.setLastVersion(values[1].split(":")[1]);
		this.setNote(values[2].split(":")[1]);

	}
}
