/*
 * Saves and restores an ItemHolder's item list, timestamp and cached image bytes as one binary
 * record named CACHE through the shared static store. writeConfig serialises the holder while
 * holding its lock and hands the bytes to the store. readConfig fetches those bytes, clears the
 * holder and rebuilds items and images in the same field order, then checks a trailing JW_MAGIC
 * string. Any change to the field order in one method must be mirrored in the other.
 */
package com.sonyericsson.kx;

import com.sonyericsson.kx.widget.ItemHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class CacheDataAccess {

    private final static String EMPTY_STRING = "";

    static RecordStoreAccess store = new RecordStoreAccess();

    public static boolean cacheDataExists() {

        return store.isDBExists("CACHE");

    }

    /**
     * Returns true only if the record parses fully and ends with JW_MAGIC. A null holder, a
     * missing record, or an IOException such as EOFException on a short record gives false.
     */
    public static boolean readConfig(ItemHolder holder) {
        if (holder == null) {
            return false;
        }
        byte[] buf = store.readData("CACHE");
        if (buf == null) {
            return false;
        }

        String strMagic = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(buf);
            dis = new DataInputStream(bais);

            // The holder is cleared before parsing, so after any later failure it is left empty or
            // partly filled even though false is returned.
            synchronized(holder) {
                holder.cleanup();
            }
            synchronized(holder) {
                int nCount = dis.readInt();
                holder.timeStamp = dis.readLong();
                DynamicItem tmpItems[] = new DynamicItem[nCount];
                for (int i = 0; i < nCount; i++) {
                    DynamicItem item = new DynamicItem();
                    // type is read before the message because setStrMessage decides by type
                    // whether to scan the text for tags.
                    item.type = dis.readInt();
                    item.fname = dis.readUTF();
                    item.flogo = dis.readUTF();
                    item.fuid = dis.readUTF();
                    item.ctime = dis.readLong();
                    item.setStrMessage(dis.readUTF());
                    item.nStatusType = dis.readInt();
                    tmpItems[i] = item;
                }
                holder.setItems(tmpItems);

                Hashtable cacheImage = holder.cacheImages;
                synchronized(cacheImage) {
                    cacheImage.clear();
                }
                nCount = dis.readInt();
                for (int i = 0; i < nCount; i++) {
                    String str = dis.readUTF();
                    int nSize = dis.readInt();
                    // Entries written with size 0 are skipped, so they never reach cacheImages and
                    // their items keep bDefault true.
                    if (nSize > 0) {
                        byte[] iconData = new byte[nSize];
                        dis.read(iconData);
                        cacheImage.put(str, iconData);
                    }
                }

                // An item is marked as having its own image only when its flogo key was loaded
                // above; every other item keeps bDefault at its initial true.
                for (int i = 0; i < holder.getItems().length; i++) {
                    DynamicItem item = holder.getItems()[i];
                    if (cacheImage.containsKey(item.flogo)) {
                        item.bDefault = false;
                    }
                }

                // The trailer is read last, so a missing or different trailer gives false only
                // after the holder has already been refilled.
                strMagic = dis.readUTF();
            }

            dis.close();
            bais.close();
            bais = null;
            dis = null;
        } catch (IOException e) {
            try {
                if (dis != null) {
                    dis.close();
                }
                dis = null;
            } catch (IOException ee) {
            }
            try {
                if (bais != null) {
                    bais.close();
                }
                bais = null;
            } catch (Exception ee) {
            }
            return false;
        }
        if (strMagic != null && strMagic.compareTo("JW_MAGIC") == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true once the bytes are handed to store.addData. Any exception while encoding gives
     * false and writes nothing, for example a string over the 65535-byte modified UTF-8 limit of
     * writeUTF.
     */
    public static boolean writeConfig(ItemHolder holder) {
        if (holder == null) {
            return false;
        }
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            // Holding the holder lock stops the item array and the image table from changing
            // between the counts and the entries written after them.
            synchronized(holder) {
                int size = 0;
                if (holder == null) {
                    dos.writeInt(0);
                } else {
                    size = holder.getItems().length;
                    dos.writeInt(size);
                }

                dos.writeLong(holder.timeStamp);
                for (int i = 0; i < size; i++) {
                    DynamicItem item = holder.getItems()[i];
                    dos.writeInt(item.type);
                    // Null names, logos and ids are written as empty strings, so readConfig
                    // returns them as "" rather than null.
                    writeUTF(dos, item.fname);
                    writeUTF(dos, item.flogo);
                    writeUTF(dos, item.fuid);
                    dos.writeLong(item.ctime);
                    dos.writeUTF(item.strMessage);
                    dos.writeInt(item.nStatusType);
                }

                Hashtable cacheImage = holder.cacheImages;
                // The image count comes first so that readConfig knows how many key, size and
                // bytes triples follow.
                dos.writeInt(cacheImage.size());
                for (Enumeration enumeration = cacheImage.keys(); enumeration.hasMoreElements(); ) {
                    String key = (String)enumeration.nextElement();
                    byte[] value = (byte[])cacheImage.get(key);
                    dos.writeUTF(key);
                    if (value == null) {
                        dos.writeInt(0);
                    } else {
                        dos.writeInt(value.length);
                        dos.write(value);
                    }
                }

                dos.writeUTF("JW_MAGIC");
            }

            dos.flush();
            byte[] buf = baos.toByteArray();
            store.addData("CACHE", buf);

            dos.close();
            dos = null;
            baos.close();
            baos = null;

            return true;
        } catch (Exception e) {
            try {
                if (dos != null) {
                    dos.close();
                }
                dos = null;
            } catch (Exception ee) {
            }

            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception ee) {
            }
        }
        return false;
    }

    /**
     * DataOutputStream.writeUTF does not accept null, so null fields are replaced with an empty
     * string before writing.
     */
    private static void writeUTF(DataOutputStream dos, String value) throws IOException {
        if (value == null) {
            dos.writeUTF(EMPTY_STRING);
        } else {
            dos.writeUTF(value);
        }
    }

}
