/*
 * Runs the Extractor MIDlet headlessly in MicroEmulator, with a temporary folder serving as its
 * drive, and checks the folder list it shows. Each test builds its folders first and calls start
 * to launch the MIDlet and wait for its List. It then steers the list with open and press and
 * reads it back through items, which sorts the entries so disk order does not matter.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

public class ExtractorTest
	{
		@Rule
		public TemporaryFolder drive = new TemporaryFolder();
		private MIDlet midlet;
		private DisplayAccess display;
		
		private List start() throws Exception
			{
				// The property must be set before launching, because the file stub reads it on
				// every path lookup.
				System.setProperty("siemens.drive", drive.getRoot().getPath());
				Headless.main(new String[] {"Extractor"});
				midlet = MIDletBridge.getCurrentMIDlet();
				display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
				// Polls up to 500 × 10 ms, about 5 seconds, for the first screen; if none appears,
				// null is returned.
				for (int i = 0; i < 500 && display.getCurrent() == null; i++)
					Thread.sleep(10);
				return (List) display.getCurrent();
			}
			
		private void press(String label)
			{
				Vector commands = display.getCurrentUI().getCommandsUI();
				for (int i = 0; i < commands.size(); i++)
					{
						Command command = ((CommandUI) commands.elementAt(i)).getCommand();
						// Every command whose label matches fires, not only the first; the tests
						// use the empty label to pick the command that opens the selected folder.
						if (command.getLabel().equals(label))
							display.commandAction(command, display.getCurrent());
					}
			}
			
		private void open(List list, String folder)
			{
				for (int i = 0; i < list.size(); i++)
					if (list.getString(i).equals(folder))
						list.setSelectedIndex(i, true);
				press("");
			}
			
		private static String[] items(List list)
			{
				String[] items = new String[list.size()];
				for (int i = 0; i < items.length; i++)
					items[i] = list.getString(i);
				Arrays.sort(items);
				return items;
			}
			
		@Test
		public void startShowsTitleTickerAndOnlyTheFoldersOfTheDrive() throws Exception
			{
				drive.newFolder("music");
				drive.newFolder("games");
				drive.newFile("notes.txt");
				List list = start();
				assertEquals("Example files", list.getTitle());
				assertEquals(Extractor.Copyright, list.getTicker().getString());
				assertArrayEquals(new String[] {"games", "music"}, items(list));
			}
			
		@Test
		public void openFolderListsItsFolders() throws Exception
			{
				drive.newFolder("games");
				drive.newFolder("music", "rock");
				List list = start();
				open(list, "music");
				assertArrayEquals(new String[] {"rock"}, items(list));
				open(list, "rock");
				// rock has no subfolders, so its list is empty; pressing open again with nothing
				// selected must keep it empty.
				press("");
				assertEquals(0, list.size());
			}
			
		@Test
		public void backGoesUpAFolderAndStopsAtTheDrive() throws Exception
			{
				drive.newFolder("music", "rock", "punk");
				List list = start();
				open(list, "music");
				open(list, "rock");
				press("Назад");
				assertArrayEquals(new String[] {"rock"}, items(list));
				press("Назад");
				assertArrayEquals(new String[] {"music"}, items(list));
				// A third back at drive level must stay at the drive, so music is still listed and
				// can be reopened.
				press("Назад");
				open(list, "music");
				assertArrayEquals(new String[] {"rock"}, items(list));
			}
			
		@Test
		public void extractWritesTheListedFilesIntoTheCurrentFolderAndQuits() throws Exception
			{
				File folder = drive.newFolder("music");
				List list = start();
				open(list, "music");
				press("Извлечь");
				String[] names = {"hello.txt", "readme.txt"};
				// The list now shows the extracted files, each compared byte for byte with its
				// resource copy; the MIDlet must also have quit, so the current MIDlet differs.
				assertArrayEquals(names, items(list));
				for (int i = 0; i < names.length; i++)
					assertArrayEquals(Files.readAllBytes(new File("src/main/resources/files", names[i]).toPath()), Files.readAllBytes(new File(folder, names[i]).toPath()));
				assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
			}
	}
