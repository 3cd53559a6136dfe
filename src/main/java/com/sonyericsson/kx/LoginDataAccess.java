/*
 * Stores login settings as one binary record named LOGONINFO, and provides byte encoders and
 * decoders for int arrays, string arrays and status entries. readConfig parses the stored bytes
 * with getData(byte[]) and copies them into the caller's LoginData. writeConfig encodes the fields
 * with the six-argument getData and saves the result. The decoders read fields in the order their
 * encoders write them with DataOutputStream, and they return null on malformed input rather than
 * throwing.
 */
package com.sonyericsson.kx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class LoginDataAccess {

    static RecordStoreAccess store = new RecordStoreAccess();

    public static boolean loginDataExists() {

        return store.isDBExists("LOGONINFO");

    }

    /**
     * The fields of data are overwritten only after getData accepts the record, so on a false
     * result the caller's object is unchanged.
     */
    public static boolean readConfig(LoginData data) {
        if (data == null) {
            return false;
        }
        byte[] buf = store.readData("LOGONINFO");
        if (buf == null) {
            return false;
        }

        // getData returns null both for a parse failure and for a wrong trailer, so both cases
        // look the same here.
        LoginData stored = getData(buf);

        if (stored == null) {
            return false;
        }

        data.strLogin = stored.strLogin ;
        data.strPassword = stored.strPassword ;
        data.bStorePassword = stored.bStorePassword;

        data.nAutoUpdateFrequency = stored.nAutoUpdateFrequency ;
        data.bNetPrompt = stored.bNetPrompt ;
        data.bAutoRun = stored.bAutoRun;
        data.strMagic = stored.strMagic ;

        return true;
    }

    public static boolean writeConfig(LoginData login) {
        // strMagic on the passed object is not written; the encoder always appends its own
        // JW_MAGIC trailer.
        return writeConfig(login.strLogin, login.strPassword, login.bStorePassword, login.nAutoUpdateFrequency, login.bNetPrompt, login.bAutoRun);
    }

    private static boolean writeConfig(String login,
                                       String pwd,
                                       boolean storePwd,
                                       int freq,
                                       boolean bPrompt,
                                       boolean autorun) {

        byte[] temp = getData(login, pwd, storePwd, freq, bPrompt, autorun);
        return store.addData("LOGONINFO", temp);
    }

    /**
     * Record layout: UTF login, UTF password, boolean store-password, int update frequency,
     * boolean net prompt, boolean autorun, UTF magic. A short or corrupt buffer ends in an
     * exception and null.
     */
    public static LoginData getData(byte[] buf) {

        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        LoginData data = null;

        try {
            data = new LoginData();
            bais = new ByteArrayInputStream(buf);
            dis = new DataInputStream(bais);
            data.strLogin = dis.readUTF();
            data.strPassword = dis.readUTF();
            data.bStorePassword = dis.readBoolean();
            data.nAutoUpdateFrequency = dis.readInt();
            data.bNetPrompt = dis.readBoolean();
            data.bAutoRun = dis.readBoolean();
            data.strMagic = dis.readUTF();

            dis.close();
            dis = null;
            bais.close();
            bais = null;

        } catch (Exception e) {
            try {
                if (dis != null) {
                    dis.close();
                    dis = null;
                }
            } catch (Exception ee) {
            }
            try {
                if (bais != null) {
                    bais.close();
                    bais = null;
                }
            } catch (Exception ee) {
            }
            return null;
        }

        // Only a record ending in JW_MAGIC is accepted; a record that parses but carries any other
        // trailer is treated as if no record existed.
        if (data.strMagic != null
            && data.strMagic.compareTo("JW_MAGIC") == 0) {
            return data;
        } else {
            return null;
        }
    }

    /**
     * Inverse of getData(byte[]): a null login or password is written as an empty string. Returns
     * null if encoding fails, for example when a string exceeds the 65535-byte modified UTF-8
     * limit of writeUTF.
     */
    public static byte[] getData(String login,
                                 String pwd,
                                 boolean storePwd,
                                 int freq,
                                 boolean bPrompt,
                                 boolean autorun) {

        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            if (login == null) {
                dos.writeUTF("");
            } else {
                dos.writeUTF(login);
            }
            if (pwd == null) {
                dos.writeUTF("");
            } else {
                dos.writeUTF(pwd);
            }
            dos.writeBoolean(storePwd);
            dos.writeInt(freq);
            dos.writeBoolean(bPrompt);
            dos.writeBoolean(autorun);

            dos.writeUTF("JW_MAGIC");

            dos.flush();
            byte[] buf = baos.toByteArray();
            dos.close();
            dos = null;
            baos.close();
            baos = null;

            return buf;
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
        return null;
    }

    /**
     * Writes the length and then each value, so {5, 7} becomes the ints 2, 5, 7 (12 bytes). Null
     * or empty input writes the single int -1.
     */
    public static byte[] getData(int[] data) {
        byte[] result = null;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);

            if (data != null && data.length >= 1) {
                dos.writeInt(data.length);
                for (int i = 0; i < data.length; i++) {
                    dos.writeInt(data[i]);
                }

            } else {
                dos.writeInt(-1); //-1 : No data
            }
            dos.flush();
            result = bos.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                dos = null;
            } catch (Exception ee) {
            }

            try {
                if (bos != null) {
                    bos.close();
                }
                bos = null;
            } catch (Exception ee) {
            }
        }
        return result;
    }

    /**
     * Reads a length and then that many ints. A length of -1 gives null, so an empty array passed
     * through getData(int[]) comes back as null. Other negative lengths or a short buffer throw
     * and also give null.
     */
    public static int[] getIntArray(byte[] data) {
        if (data == null) {
            return null;
        }
        int[] result = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            int len = dis.readInt();
            if (len == -1) {
                return null; //No Data.
            }

            result = new int[len];
            for (int i = 0; i < len; i++) {
                result[i] = dis.readInt();
            }

        } catch (Exception e) {
            return null;
        } finally {

            try {
                if (bais != null) {
                    bais.close();
                }
                bais = null;
            } catch (Exception ee) {
            }

            try {
                if (dis != null) {
                    dis.close();
                }
                dis = null;
            } catch (Exception ee) {
            }
        }
        return result;
    }

    /**
     * Writes the count and then each string as UTF, with null elements as empty strings.
     */
    public static byte[] getData(String[] str) {
        byte[] result = null;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);

            // The check sits inside try, so the finally block still closes the streams created
            // above before null is returned.
            if (str == null) {
                return null; //No Data.
            }
            int len = str.length;
            dos.writeInt(len);
            for (int i = 0; i < len; i++) {
                if (str[i] == null) {
                    dos.writeUTF("");
                } else {
                    dos.writeUTF(str[i]);
                }
            }
            dos.flush();
            result = bos.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                dos = null;
            } catch (Exception ee) {
            }

            try {
                if (bos != null) {
                    bos.close();
                }
                bos = null;
            } catch (Exception ee) {
            }
        }
        return result;
    }

    /**
     * The result is null for a count of zero or less, so an empty array does not round-trip; a
     * short buffer also gives null. Null elements written by getData(String[]) come back as "".
     */
    public static String[] getString(byte[] data) {
        if (data == null) {
            return null;
        }
        String[] result = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            int len = dis.readInt();
            if (len > 0) {
                result = new String[len];
                for (int i = 0; i < len; i++) {
                    result[i] = dis.readUTF();
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                bais = null;
            } catch (Exception ee) {
            }

            try {
                if (dis != null) {
                    dis.close();
                }
                dis = null;
            } catch (Exception ee) {
            }
        }
        return result;
    }

    /**
     * Layout: a UTF string, then an int size and the bytes. -1 takes the place of the size when
     * imgdata is null, so a reader can tell no image from an empty one.
     */
    public static byte[] getData(String str, byte[] imgdata) {
        byte[] result = null;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            if (str == null) {
                dos.writeUTF("");
            } else {
                dos.writeUTF(str);
            }

            if (imgdata == null) {
                dos.writeInt(-1);
            } else {
                int size = imgdata.length;
                dos.writeInt(size);
                dos.write(imgdata);
            }

            dos.flush();
            result = bos.toByteArray();
        } catch (Exception e) {
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                dos = null;
            } catch (Exception ee) {
            }

            try {
                if (bos != null) {
                    bos.close();
                }
                bos = null;
            } catch (Exception ee) {
            }
        }
        return result;
    }

    /**
     * Reads the layout written by getData(String, String, String, byte[]): name, note and time as
     * UTF, then an icon length. A length of -1 gives a null iconData and 0 gives an empty array.
     */
    public static StatusData getStatus(byte[] data) {
        if (data == null) {
            return null;
        }
        StatusData result = null;
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            result = new StatusData();
            result.name = dis.readUTF();
            result.note = dis.readUTF();
            result.time = dis.readUTF();

            int len = dis.readInt();
            // Matches the -1 marker written for a null image; otherwise exactly len bytes are
            // allocated for the icon.
            if (len == -1) {
                result.iconData = null;
            } else {
                result.iconData = new byte[len];
                dis.read(result.iconData);
            }

        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                bais = null;
            } catch (Exception ee) {
            }
            try {
                if (dis != null) {
                    dis.close();
                }
                dis = null;
            } catch (Exception ee) {
            }
        }
        return result;
    }

    /**
     * Null strings are written as "", and a null imgdata is marked by -1 so that getStatus
     * restores it as null.
     */
    public static byte[] getData(String name, String str, String ctime, byte[] imgdata) {
        byte[] result = null;
        ByteArrayOutputStream bos = null;
        DataOutputStream dos = null;
        try {
            bos = new ByteArrayOutputStream();
            dos = new DataOutputStream(bos);
            if (name == null) {
                dos.writeUTF("");
            } else {
                dos.writeUTF(name);
            }

            if (str == null) {
                dos.writeUTF("");
            } else {
                dos.writeUTF(str);
            }

            if (ctime == null) {
                dos.writeUTF("");
            } else {
                dos.writeUTF(ctime);
            }

            if (imgdata == null) {
                dos.writeInt(-1);
            } else {
                int size = imgdata.length;
                dos.writeInt(size);
                dos.write(imgdata);
            }

            dos.flush();
            result = bos.toByteArray();
        } catch (Exception e) {
        } finally {

            try {
                if (dos != null) {
                    dos.close();
                }
                dos = null;
            } catch (Exception ee) {
            }

            try {
                if (bos != null) {
                    bos.close();
                }
                bos = null;
            } catch (Exception ee) {
            }
        }

        return result;
    }
}
