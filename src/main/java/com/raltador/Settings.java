/*
 * Holds the user settings as static fields and stores them as one record, ID 1, in the record
 * store named raltaDorSettings. serialize and restore must keep the same field order: int
 * pageSize, boolean loadPictures, int counter, byte level, UTF homeUrl, boolean listView, boolean
 * showTime.
 */
package com.raltador;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class Settings {

	public static int pageSize = 10;// 网页大小
	public static boolean loadPictures = true;
	public static int counter = 0;
	public static byte level = 50;
	public static String homeUrl = "http://wap.raltador.com";
	public static boolean listView = false;
	public static boolean showTime = false;

	/**
	 * A truncated record throws partway, leaving the fields read so far updated and the rest at
	 * their current values, and the method returns false.
	 */
	private static boolean restore(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(
					data));
			pageSize = in.readInt();
			loadPictures = in.readBoolean();
			counter = in.readInt();
			level = in.readByte();
			homeUrl = in.readUTF();
			listView = in.readBoolean();
			showTime = in.readBoolean();
			in.close();
			return true;
		} catch (Exception err) {
			err.printStackTrace();
		}
		return false;
	}

	private static byte[] serialize() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Clamps the field itself, so a pageSize of 150 is saved as 100 and also stays 100 in
			// memory.
			if (pageSize > 100) {
				pageSize = 100;
			}
			out.writeInt(pageSize);
			out.writeBoolean(loadPictures);
			out.writeInt(counter);
			out.writeByte(level);
			out.writeUTF(homeUrl);
			out.writeBoolean(listView);
			out.writeBoolean(showTime);
			out.flush();
			out.close();
			return bytes.toByteArray();
		} catch (Exception err) {
			err.printStackTrace();
		}
		return new byte[512];
	}

	public static void save() {
		byte[] data = null;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("raltaDorSettings", true);
			data = serialize();
			if (data != null) {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (Throwable err) {
			err.printStackTrace();
			// record 1 does not exist yet, so create it
			try {
				if (data != null) {
					rs.addRecord(data, 0, data.length);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void load() {
		RecordStore rs = null;
		byte[] record = null;
		try {
			rs = RecordStore.openRecordStore("raltaDorSettings", true);
			// Record IDs start at 1, so a next ID of 2 means exactly one record has ever been
			// added; any other value, such as 1 for a new store, leaves the defaults in place.
			if (rs.getNextRecordID() != 2) {
				return;
			}
			record = rs.getRecord(1);
			restore(record);
		} catch (Throwable err) {
			err.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
}
