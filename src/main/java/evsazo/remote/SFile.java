/*
 * Wraps a java.io.File so that it can travel through Java serialization together with its content.
 * writeExternal sends the file name, an exists flag and the bytes in chunks; readExternal
 * recreates the file under the same plain name in the temp directory. The no-argument constructor
 * leaves the wrapped File null until readExternal fills it. The remaining methods delegate to the
 * wrapped File.
 */
package evsazo.remote;

import de.noon.NUtils;

import evsazo.core.tasks.OSDependentStuff;

import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URI;

/**
 * substitute for presently non serializable java.io.File
 */
public class SFile implements Externalizable {
   /**
    * Null only after the no-argument constructor and before readExternal; getName, exists and the
    * path methods would throw NullPointerException then.
    */
   protected File m_file = null;

   /**
    * Public no-argument constructor required by Externalizable for deserialization.
    */
   public SFile() {
   }

   public SFile(File file) {
      m_file = file;
   }

   public SFile(File parent, String child) {
      m_file = new File(parent, child);
   }

   public SFile(String pathname) {
      m_file = new File(pathname);
   }

   public SFile(String parent, String child) {
      m_file = new File(parent, child);
   }

   public String getName() {
      return m_file.getName();
   }

   public boolean exists() {
      return m_file.exists();
   }

   /**
    * Reads the format written by writeExternal: UTF name, exists flag, then (true, byte[]) pairs
    * ended by a false.
    */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      System.out.println("SFile.readExternal");
      // only the plain name is used, so the received file stays inside the temp dir
      m_file = new File(OSDependentStuff.getTempDir(), new File(in.readUTF()).getName());
      // If the sender's file did not exist, no file is created and m_file names a temp path for
      // which exists() is false.
      if (!in.readBoolean())
         return;

      // An existing temp file with the same name is overwritten.
      FileOutputStream fos = new FileOutputStream(m_file);
      try {
         while (in.readBoolean()) {
            byte[] b = (byte[]) in.readObject();
            fos.write(b);
         }
         fos.flush();
      } finally {
         fos.close();
      }
   }

   public void writeExternal(ObjectOutput out) throws IOException {
      System.out.println("SFile.writeExternal");
      out.writeUTF(m_file.getName());
      out.writeBoolean(m_file.exists());
      if (!m_file.exists())
         return;

      // Chunks are at most 32768 bytes, e.g. a 70000-byte file goes out as 32768, 32768 and 4464
      // bytes.
      byte[] buf = new byte[1024 * 32];
      int read;

      FileInputStream fis = new FileInputStream(m_file);
      try {
         while ((read = fis.read(buf)) != -1) {
            out.writeBoolean(true);
            // A copy is written instead of buf, because writing the same array again through an
            // object stream would only send a back-reference to the first chunk.
            out.writeObject(NUtils.copyOf(buf, read));
         }
      } finally {
         fis.close();
      }
      // Terminator that ends the reader's chunk loop.
      out.writeBoolean(false);
   }

   /**
    * @see java.lang.Object#toString()
    */
   public String toString() {
      // After deserialization this is the temp-directory path, not the sender's path.
      return m_file.getAbsolutePath();
   }

   public String getAbsolutePath() {
      return m_file.getAbsolutePath();
   }

   public File toFile() {
      return m_file;
   }

   /**
    * File(URI) throws IllegalArgumentException unless the URI is an absolute file: URI.
    */
   public SFile(URI uri) {
      this.m_file = new File(uri);
   }
}
