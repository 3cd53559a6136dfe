/*
 * Wraps the MIDP RecordStore so each named store holds a single record, record 1, which is always
 * read or replaced whole. Every public method opens the store it needs and closes it before
 * returning, so the store field is only set during a call.
 */
package com.sonyericsson.kx;

import javax.microedition.rms.RecordStore;

public class RecordStoreAccess {

	public RecordStoreAccess() {
	
	}

	RecordStore store;

	private boolean closeRecordStore() {
		try {
			if (store == null) {
				return true;
			}
			store.closeRecordStore();
			store = null;
			return true;
		} catch (Exception e) {
			System.out.println("Close RecordStore error:" + e.toString());
		}
		return false;
	}

	private boolean openRecordStore(String name) {
		try {
			store = RecordStore.openRecordStore(name, false);
		} catch (Exception e) {
			return false;
		}
		if (store == null) {
			return false;
		}
		return true;
	}

	/**
	 * Always returns true, including when the store did not exist.
	 */
	private boolean deleteRecordStore(String name) {
		closeRecordStore();
		try {
			RecordStore.deleteRecordStore(name);
		} catch (Exception e) {
		}
		return true;
	}

	private boolean createRecordStore(String name) {
		try {
			store = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
			System.out.println("Create DB:" + name + " Error." + e.toString());
			return false;
		}
		if (store == null) {
			return false;
		}
		return true;
	}

	public boolean isDBExists(String name) {
		boolean bRet = openRecordStore(name);
		closeRecordStore();
		return bRet;
	}

	/**
	 * Returns null when the store is missing or record 1 cannot be read.
	 */
	public byte[] readData(String name) {
		if (false == openRecordStore(name)) {
			return null;
		}
		byte[] temp = null;
		try {
			temp = store.getRecord(1);
		} catch (Exception e) {
			System.out.println("Read DB error:" + e.toString());
		}
		closeRecordStore();
		return temp;
	}

	/**
	 * Replaces the data by deleting and recreating the store, so the fresh store is empty and
	 * addRecord makes the bytes record 1. If creation fails, the existing store is opened and
	 * record 1 is overwritten; if no store can be had, the exception is caught and false is
	 * returned.
	 */
	public boolean addData(String name, byte[] temp) {
		try {
			closeRecordStore();
			deleteRecordStore(name);
			if (false == createRecordStore(name)) {
				openRecordStore(name);
			}
			if (store.getNumRecords() == 0) {
				store.addRecord(temp, 0, temp.length);
			} else {
				store.setRecord(1, temp, 0, temp.length);
			}
		} catch (Exception e) {
			System.out.println("Add data into DB error:" + e.toString());
			closeRecordStore();
			return false;
		}
		closeRecordStore();
		return true;
	}
}
