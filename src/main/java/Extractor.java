/*
 * Lets the user browse directories on the device file system, starting at "0:/", and copies files
 * bundled in the application into the chosen directory. At start LoadList reads "/filelist.txt"
 * into fileNames: the first line titles the screen and the later lines name resources under
 * "/files/". ShowFM builds the list, which List fills with only the subdirectories of currentDir.
 * Commands are dispatched by priority: 0 descends, 1 extracts and exits, 2 goes up. LoadList must
 * run before ShowFM, because the title comes from fileNames[0].
 */
import com.siemens.mp.io.File;

import java.io.InputStream;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

public class Extractor extends MIDlet implements CommandListener
	{
		private static List fileList;
		private static Display display;
		private static Extractor instance;
		private static File file = new File();
		/**
		 * Slot 0 holds the title and slots from 1 hold resource names; the first null slot ends
		 * the list.
		 */
		private static String[] fileNames = new String[512];
		/**
		 * Always ends with '/', so a name can be appended directly to form a path.
		 */
		private static String currentDir;
		public static final String Copyright = "(c) Example 2006, e-mail: author@mail.example, ICQ: 000000000";
		
		public Extractor()
			{
				instance = this;
				display = Display.getDisplay(this);
			}
		
		private static byte[] LoadResource(String name) throws Exception
			{
				InputStream in = name.getClass().getResourceAsStream(name);
				byte[] data = new byte[in.available()];
				in.read(data);
				in.close();
				return data;
			}
			
		private static void LoadList()
			{
				try
					{
						byte[] data = LoadResource("/filelist.txt");
						String str = new String(data, 0, data.length, "utf-8");
						int offset = 0;
						int trailingCr = 0;
						// Splits on '\n' and reads at most 512 lines; the text after the last
						// newline becomes the final entry.
						for (int i = 0; i < fileNames.length; i++)
							{
								int pos = str.indexOf('\n', offset);
								if (pos == -1)
									{
										fileNames[i] = str.substring(offset);
										break;
									}
								else
									{
										fileNames[i] = str.substring(offset, pos);
										offset = pos + 1;
									}
							}
						// strip a trailing carriage return from each line
						for (int i = 0; fileNames[i] != null; i++)
							{
								trailingCr = 0;
								char[] tstr = fileNames[i].toCharArray();
								// For "docs\r" (length 5), trailingCr becomes 1 and four
								// characters are copied, giving "docs".
								if (tstr[tstr.length - 1] == '\r') trailingCr ++;
								tstr = new char[tstr.length - trailingCr];
								fileNames[i].getChars(0, fileNames[i].length() - trailingCr, tstr, 0);
								fileNames[i] = new String(tstr);
							}
					}
				catch (Exception e) {}
			}
			
		private void ShowFM()
			{
				currentDir = "0:/";
				fileList = new List(fileNames[0], Choice.IMPLICIT);
				fileList.setTicker(new Ticker(Copyright));
				fileList.addCommand(List.SELECT_COMMAND);
				fileList.addCommand(new Command("Извлечь", Command.SCREEN, 1));
				fileList.addCommand(new Command("Назад", Command.BACK, 2));
				fileList.setCommandListener(this);
				List();
				display.setCurrent(fileList);
			}
			
		private void Extract()
			{
				fileList.deleteAll();
				try
					{
						// Starts at 1 because slot 0 is the title.
						for (int i = 1; fileNames[i] != null; i++)
							{
								byte[] data = LoadResource("/files/" + fileNames[i]);
								fileList.append(fileNames[i], null);
								// For example, "0:/Music/" plus "a.mid" gives the target
								// "0:/Music/a.mid".
								int fileid = file.open(currentDir + fileNames[i]);
								file.write(fileid, data, 0, data.length);
								file.close(fileid);
							}
					}
				catch (Exception e) { }
				// Exits after the loop, even if a read or write failed part way.
				notifyDestroyed();
			}
			
		private void List()
			{
				try
					{
						String[] fFiles = file.list(currentDir);
						fileList.deleteAll();
						for (int i = 0; i < fFiles.length; i++)
							{
								// Skips plain files, so every entry shown is a directory that can
								// be entered.
								if (!file.isDirectory(currentDir + fFiles[i]))
									continue;
								fileList.append(fFiles[i], null);
							}
					}
				catch(Exception e) {}
			}
	
		public void startApp()
			{
				LoadList();
				ShowFM();
			}
			
		public void pauseApp() {}
		
		public void destroyApp(boolean uc) {}
		
		public void commandAction(Command c, Displayable s)
			{
				// Priorities match the commands added in ShowFM: 0 is the select command, 1 is
				// extract and 2 is back.
				switch (c.getPriority())
					{
						case 0:
							if (fileList.getSelectedIndex() < 0)
								break;
							currentDir += fileList.getString(fileList.getSelectedIndex());
							if (currentDir.charAt(currentDir.length() - 1) != '/')
								currentDir += "/";
							List();
							break;
							
						case 1:
							Extract();
							break;
							
						case 2:
							// Stops at the root so the path is never cut shorter than "0:/".
							if (currentDir.equals("0:/"))
								break;
							// Drops the trailing '/', then cuts after the previous one: "0:/a/b/"
							// becomes "0:/a/b" and then "0:/a/".
							currentDir = currentDir.substring(0, currentDir.length() - 1);
							currentDir = currentDir.substring(0, currentDir.lastIndexOf('/') + 1); 
							List(); 
							break;
					}
			}	
	}
