/*
 * Stores each book's bookmarks in an app-private file named after the book, written with
 * DataOutputStream. saveBookmark reads the current list through readBookmark, drops the oldest
 * entry when Const.maxbookmark is reached, appends the new bookmark and rewrites the whole file
 * through write. Reading and writing depend on the same record layout: seven chapter strings, two
 * ints, then the info and date strings. Errors are printed and swallowed, so callers get an empty
 * or partial list rather than an exception.
 */
package com.valtatix.util;

import android.content.Context;

import com.valtatix.data.BookMark;
import com.valtatix.data.Chapter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Rms {
	/**
	 * Overwrites the private file; an error is thrown to the caller, and the file is closed either way.
	 */
	private static void write(Context context, String path, byte[] data) throws IOException {
		FileOutputStream fos =context.openFileOutput(path, Context.MODE_PRIVATE);
		try {
			fos.write(data);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			fos.close();
		}
	}

	/**
	 * Returns null if the file can't be opened, for example when no bookmark has been saved for
	 * that book yet. Callers must check for null and close the stream.
	 */
	public static DataInputStream read(Context context, String path) {
		DataInputStream dis = null;
		try {
			FileInputStream fis = context.openFileInput(path);
			dis = new DataInputStream(fis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dis;
	}
	/** 
     * 删除文件 
     * * @param con 
     */
    public static void delRms(Context con,String filename) { 
            try { 
                    con.deleteFile(filename); 
            } catch (Exception e) { 
                    e.printStackTrace(); 
            } 
    } 
	public static Vector<BookMark> readBookmark(Context con, String path) {
		Vector<BookMark> vec = new Vector<BookMark>();
		DataInputStream din = null;
		try {
			din=read(con, path);
			if(din != null){
				// The record count comes first. A count of 3 is followed by three records, each
				// made of seven UTF strings, two ints and two UTF strings.
				int num = din.readInt();
				for(int i=0;i<num;i++){
					BookMark bm =new BookMark();
					Chapter cha=new Chapter();
					
				cha.bookname=""+din.readUTF();
				cha.author=""+din.readUTF();
				cha.date=""+din.readUTF();
				cha.total=""+din.readUTF();
				cha.name=""+din.readUTF();
				cha.info=""+din.readUTF();
				cha.path=""+din.readUTF();
				bm.chapter=cha;
				// idx holds the entry's position at its last save, because saveBookmark writes the
				// loop index here rather than bm.idx.
				bm.idx=din.readInt();
				bm.page=din.readInt();
				bm.info=""+din.readUTF();
				bm.date=""+din.readUTF();
					
					vec.add(bm);
				}
			}
	
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (din != null) {
				try {
					din.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return vec;
	}
		public static void saveBookmark(Context con, BookMark bookmark) {
            ByteArrayOutputStream dou = new ByteArrayOutputStream();
            DataOutputStream dout =  new DataOutputStream(dou);
            try {
    			// The file is keyed only by the book name, so bookmarks from every chapter of a
    			// book share one list.
    			Vector<BookMark> vec = readBookmark(con, bookmark.chapter.bookname);
    			// With a cap of 10 and ten stored entries, element 0 (the oldest) is removed
    			// before appending, so the list stays at ten.
    			if (vec.size() >= Const.maxbookmark) {
    				vec.removeElementAt(0);
    			}
    			vec.add(bookmark);
    			dout.writeInt(vec.size());
    			for (int i = 0; i < vec.size(); i++) {
    				BookMark bm =vec.elementAt(i);
    				    				// The ""+ prefix stores a null field as the text "null",
    				    				// because writeUTF throws on null.
    				    				dout.writeUTF(""+bm.chapter.bookname);
    				    				dout.writeUTF(""+bm.chapter.author);
    				    				dout.writeUTF(""+bm.chapter.date);
    				    				dout.writeUTF(""+bm.chapter.total);
    				    				dout.writeUTF(""+bm.chapter.name);
    				    				dout.writeUTF(""+bm.chapter.info);
    				    				dout.writeUTF(""+bm.chapter.path);
    				    				// Renumbers the entries 0..n-1 on every save. After the
    				    				// oldest entry is removed, the entry that was at index 1
    				    				// is written with index 0.
    				    				dout.writeInt(i);
    				    				dout.writeInt(bm.page);
    				    				dout.writeUTF(""+bm.info);
    				    				dout.writeUTF(""+bm.date);
    				}
                byte[] data = dou.toByteArray();
    			// The whole list is serialized in memory first and then replaces the file in a
    			// single write.
    			Rms.write(con, bookmark.chapter.bookname, data);
                data =null;
    			P.debug("bookmark save size=" + vec.size());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (dou != null) {
                         dou.close();
                    }
                    if (dout != null) {
                        dout.close();
                    }
                    dou = null;
                    dout = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }
	
	
}
