/*
 * Holds one browsing history item, a title and a URL, and converts it to and from the byte form
 * that HistoryStore keeps as a single record.
 */
package com.raltador;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class HistoryEntry {

	private String title = "";
	private String url = "";
	private int recordId = -1;

	/**
	 * Reads the two UTF strings in the order toBytes writes them and ignores the zero padding
	 * after them. Returns false on a read error, and title may already have been replaced by then.
	 */
	public final boolean fromBytes(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(
					data));
			title = in.readUTF();
			url = in.readUTF();
			in.close();
			return true;
		} catch (Exception err) {
			err.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes title then url, then pads to 512 bytes; a longer record, for example 600 bytes, gets
	 * no padding. On failure it returns 512 zero bytes.
	 */
	public final byte[] toBytes() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeUTF(title);
			out.writeUTF(url);
			out.flush();
			// pad the record with zeros
			for (int i = bytes.size(); i < 512; i++) {
				out.writeByte(0);
			}
			out.close();
			return bytes.toByteArray();
		} catch (Exception err) {
			err.printStackTrace();
		}
		return new byte[512];
	}

	public final int getRecordId() {
		return this.recordId;
	}

	public final void setRecordId(int i) {
		this.recordId = i;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String s) {
		title = s != null ? s : "";
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String s) {
		url = s != null ? s : "";
	}
}
