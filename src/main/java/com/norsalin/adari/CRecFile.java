package com.norsalin.adari;

/**
 * One saved game in the record list: its place in the list and its file name, which
 * NetworkPlayActivity.SaveDumpFile makes as "<white> vs <black>_<date>.WBC".
 */
public class CRecFile {
	private int index;
	private String filename;

	public CRecFile(int index, String filename) {
		this.index = index;
		this.filename = filename;
	}

	public int getIndex() {
		return index;
	}

	public String getFilename() {
		return filename;
	}

	/** The file name without its extension, for example "kim vs lee_2024-5-1-13_7". */
	public String getTitle() {
		int dot = filename.lastIndexOf('.');
		return dot > 0 ? filename.substring(0, dot) : filename;
	}
}
