/*
 * Copies one file's bytes into another through an 8192-byte buffer, logs any failure with L.e and
 * returns false for it, and closes both streams in finally, ignoring errors on close.
 */
package com.michaelflisar.androknife2.utils;

import com.michaelflisar.swissarmy.logging.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil
{
    /**
     * Copies the bytes of from into to, replacing its content. Returns false if the copy failed
     * (e.g. from does not exist).
     */
    public static boolean copy(File from, File to)
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new FileInputStream(from);
            // Opening the output creates to or truncates it. If this throws, in is already open
            // and is still closed in finally; a failure later on can leave to partly written.
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end, and only the count read is written; e.g. a
            // 10000-byte file is written as 8192 and then 1808 bytes.
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return true;
        }
        catch (IOException e)
        {
            L.e(FileUtil.class, e);
            return false;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                } catch (IOException e)
                {
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                } catch (IOException e)
                {
                }
            }
        }
    }
}
