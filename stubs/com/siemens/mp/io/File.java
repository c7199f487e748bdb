// Stand-in for the Siemens phone's file API, for MicroEmulator: drive 0:/ is the folder
// named by the system property siemens.drive (the working folder when unset).
package com.siemens.mp.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class File
	{
		private Vector streams = new Vector();
		
		private static java.io.File resolve(String path) throws IOException
			{
				if (!path.startsWith("0:/"))
					throw new IOException("No drive: " + path);
				String drive = System.getProperty("siemens.drive");
				return new java.io.File(drive == null ? "." : drive, path.substring(3));
			}
			
		public int open(String path) throws IOException
			{
				streams.addElement(new FileOutputStream(resolve(path)));
				return streams.size() - 1;
			}
			
		public void write(int descriptor, byte[] data, int offset, int length) throws IOException
			{
				((FileOutputStream) streams.elementAt(descriptor)).write(data, offset, length);
			}
			
		public void close(int descriptor) throws IOException
			{
				((FileOutputStream) streams.elementAt(descriptor)).close();
			}
			
		public String[] list(String folder) throws IOException
			{
				return resolve(folder).list();
			}
			
		public boolean isDirectory(String path) throws IOException
			{
				return resolve(path).isDirectory();
			}
	}
