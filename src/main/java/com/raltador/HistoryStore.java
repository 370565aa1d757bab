/*
 * Keeps browsing history in the record store named raltaDorHistorys and mirrors it in a static
 * Vector. Successful add, remove and clear calls each end with reload, which rebuilds the Vector
 * from every record, so the indexes that get and remove take refer to the order of the last
 * reload.
 */
package com.raltador;

import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class HistoryStore {

	private static Vector entries = new Vector();

	/**
	 * When the store is full, the whole history store is deleted and the new entry is not saved.
	 */
	public static void add(HistoryEntry entry) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("raltaDorHistorys", true);
			byte[] data = entry.toBytes();
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
			reload();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
				RecordStore.deleteRecordStore("raltaDorHistorys");
			} catch (Exception deleteerr) {
				deleteerr.printStackTrace();
			}
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public static void reload() {
		entries.removeAllElements();
		RecordStore rs = null;
		RecordEnumeration enu = null;
		try {
			rs = RecordStore.openRecordStore("raltaDorHistorys",
					true);
			// With no filter, no comparator and no tracking, records come back in an order set by
			// the implementation, and that order becomes the index order for get and remove.
			enu = rs.enumerateRecords(null, null, false);
			while (enu.hasNextElement()) {
				int id = enu.nextRecordId();
				HistoryEntry entry = new HistoryEntry();
				entry.setRecordId(id);
				entry.fromBytes(rs.getRecord(id));
				entries.addElement(entry);
			}
		} catch (Throwable err) {
			err.printStackTrace();
		} finally {
			if (enu != null) {
				enu.destroy();
			}
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception closeerr) {
				closeerr.printStackTrace();
			}
		}
	}

	public static int size() {
		return entries.size();
	}

	public static HistoryEntry get(int i) {
		return (HistoryEntry) entries.elementAt(i);
	}

	/**
	 * i is a position in the in-memory list, mapped to the record ID captured during reload.
	 */
	public static void remove(int i) {
		try {
			RecordStore rs = RecordStore.openRecordStore("raltaDorHistorys",
					true);
			rs.deleteRecord(((HistoryEntry) entries.elementAt(i)).getRecordId());
			rs.closeRecordStore();
			reload();
		} catch (Throwable err) {
			err.printStackTrace();
		}
	}

	/**
	 * Deleting the store removes all records at once; reload then opens a new empty store, because
	 * it calls openRecordStore with create set to true.
	 */
	public static void clear() {
		try {
			RecordStore.deleteRecordStore("raltaDorHistorys");
			reload();
		} catch (Throwable err) {
			err.printStackTrace();
		}
	}
}
