/*
 * Builds a PackHolder from the working directory: an optional link.xml changes where the root
 * config.xml is read, that file yields the general settings plus root pack and group settings, and
 * each subfolder of the input folder becomes a Pack whose subfolders and loose png/jpg files
 * become Groups. Settings cascade downward: each level's input file is parsed with the level above
 * as parent, and when the file is absent or its reader returns null the parent settings are used
 * unchanged. A missing root input or missing general settings is reported to the listener and
 * yields null, while duplicate image names inside a pack throw. Scratch arrays held by the
 * instance are filled and emptied within each pack or folder pass.
 */
package com.pelmenex.utils.packing.process;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.pelmenex.utils.packing.config.GeneralConfig;
import com.pelmenex.utils.packing.config.GroupConfig;
import com.pelmenex.utils.packing.config.LinkerConfig;
import com.pelmenex.utils.packing.config.PackConfig;
import com.pelmenex.utils.packing.config.reader.GeneralConfigReader;
import com.pelmenex.utils.packing.config.reader.GroupConfigReader;
import com.pelmenex.utils.packing.config.reader.LinkerConfigReader;
import com.pelmenex.utils.packing.config.reader.PackConfigReader;
import com.pelmenex.utils.packing.holders.Group;
import com.pelmenex.utils.packing.holders.Pack;
import com.pelmenex.utils.packing.holders.PackHolder;

/**
 * Loads the input structure from files (config.xml and pack.xml files and images inside folders).
 * */
public final class InputLoader {

	private final XmlReader xmlReader = new XmlReader();

	/**
	 * Reused for the root, packs-folder, pack and group-folder files; each read receives the
	 * parent level's config so it can inherit from it.
	 */
	private final GroupConfigReader groupConfigReader = new GroupConfigReader();
	private final PackConfigReader  packConfigReader  = new PackConfigReader();
	/**
	 * Collects the groups of one pack folder inside readGroups and is emptied before that method
	 * returns.
	 */
	private final Array<Group> tmpGroups    = new Array<Group>(0);

	public InputLoader() {}

    /**
     * Returns the processed {@link PackHolder} with all the structure... (config.xmls and images)
     * @param listener the error listener.
     * @return the {@link PackHolder} or null if an error occurred.
     * */
	public PackHolder load(ProcessListener listener) {
		// Errors are reported only through the listener, so a null listener is rejected up front.
		if(listener == null) {
			throw new IllegalArgumentException("listener cannot be null.");
		}
		final FileHandle linkerInputProp = Gdx.files.local("link.xml");
		final LinkerConfig linkerConfig;
		// FileHandle.length() is 0 for an absent or an empty file, so either case skips linking
		// and leaves linkerConfig null.
		if (linkerInputProp.length() != 0) {
			String projectName = null;
			// The first non-directory entry of the working directory with the extension project
			// supplies the project name; if none exists the name stays null.
			FileHandle directory = Gdx.files.absolute(Gdx.files.local("").file().getAbsolutePath());

			for (FileHandle file : directory.list()) {
				if (!file.isDirectory() && file.extension().contentEquals("project")) {
					projectName = file.nameWithoutExtension();
					break;
				}
			}

			final LinkerConfigReader linkerConfigReader = new LinkerConfigReader();
			final Element root = xmlReader.parse(linkerInputProp.readString());
			linkerConfig = linkerConfigReader.read(root, projectName);
		} else {
			linkerConfig = null;
		}
		// The link path is prefixed as it is, with no separator added, so a path of assets/ gives
		// assets/config.xml; without a link, config.xml is read from the working directory.
		final String rootInputLink = linkerConfig == null ? "":linkerConfig.path;
		final FileHandle rootInputProp = Gdx.files.local(rootInputLink+"config.xml");
		if(rootInputProp.length() == 0) {
			listener.onError("Input file not found('"+rootInputProp.file().getAbsolutePath()+"').", ErrorCodes.ROOT_INPUT_FILE_NOT_FOUND);
			return null;
		}
		final Element root = xmlReader.parse(rootInputProp.readString());
		// The linker config, which may be null, is handed on so the general settings can take it
		// into account.
		final GeneralConfigReader generalConfigReader = new GeneralConfigReader(linkerConfig);
		final GeneralConfig generalConfig = generalConfigReader.read(root);
		if(generalConfig == null) {
			listener.onError("General config not found.", ErrorCodes.GENERAL_CONFIG_NOT_FOUND);
			return null;
		}
		
		// Root pack and group settings are read with no parent; either may come back null, which
		// InputValidator later reports per pack or group.
		final PackConfig rootPackConfig  = packConfigReader.read(root, null);
		final GroupConfig rootGroupConfig = groupConfigReader.read(root, null);
		return new PackHolder(generalConfig, readPacks(generalConfig, rootPackConfig, rootGroupConfig));
	}

	/**
	 * Holds the image names of one pack for the duplicate check and is cleared after each pack.
	 */
	private final Array<String> tmpNameContainer = new Array<String>();

	private Pack[] readPacks(GeneralConfig generalConfig, PackConfig rootPackConfig, GroupConfig rootGroupConfig) {
		final FileHandle packsFolderHandle = Gdx.files.local(generalConfig.inputFolderName);

		// The packs folder's own input file, with the same file name used in every pack and group
		// folder, forms a second level that overrides the root settings for all packs.
		final FileHandle packsInputFile = packsFolderHandle.child(generalConfig.inputFileName);
		PackConfig   secondPackConfig = null;
		GroupConfig  secondGroupConfig = null;
		if(packsInputFile.length() != 0) {
			final Element element = xmlReader.parse(packsInputFile.readString());
			final PackConfig readedPackConfig  = packConfigReader.read(element, rootPackConfig);
			final GroupConfig readedGroupConfig = groupConfigReader.read(element, rootGroupConfig);
			
			secondPackConfig = readedPackConfig == null ? rootPackConfig : readedPackConfig;
			secondGroupConfig = readedGroupConfig == null ? rootGroupConfig : readedGroupConfig;
		} else {
			secondPackConfig = rootPackConfig;
			secondGroupConfig = rootGroupConfig;
		}
		
		final Array<Pack> packs = new Array<Pack>(0);
		// Only subdirectories of the packs folder become packs; loose files there are skipped.
		for(FileHandle packFolder : packsFolderHandle.list()) {
			if(!packFolder.isDirectory())
				continue;
			
			final FileHandle			finalPackConfigFile = packFolder.child(generalConfig.inputFileName);
			final PackConfig	 	finalPackConfig;
			final GroupConfig 		groupConfig;
			if(finalPackConfigFile.length() != 0) {
				
				final Element element = xmlReader.parse(finalPackConfigFile.readString());
				final PackConfig readedPackConfig  = packConfigReader.read(element, secondPackConfig);
				final GroupConfig readedGroupConfig = groupConfigReader.read(element, secondGroupConfig);
				
				finalPackConfig = readedPackConfig == null ? secondPackConfig : readedPackConfig;
				groupConfig = readedGroupConfig == null ? secondGroupConfig : readedGroupConfig;
			} else {
				finalPackConfig = secondPackConfig;
				groupConfig = secondGroupConfig; 
			}
			
			final Group[] groups = readGroups(packFolder, generalConfig, finalPackConfig, groupConfig);
			
			// Names are compared without extensions across all groups of the pack, so hero.png in
			// a subfolder and hero.jpg among the loose images collide; each pair i<j is checked
			// once and the first match throws instead of going to the listener.
			if(finalPackConfig != null && finalPackConfig.restrictDuplicateNames) {
				for(Group group : groups) {
					for(FileHandle file : group.files) {
						tmpNameContainer.add(file.nameWithoutExtension());
					}
				}
				// With zero or one name, last is at most 0 and the outer loop does not run.
				final int last = tmpNameContainer.size-1;
				for(int i=0; i<last; i++) {
					for (int j = i+1, size = tmpNameContainer.size; j < size; j++) {
						if(tmpNameContainer.get(i).contentEquals(tmpNameContainer.get(j))) {
							throw new RuntimeException("Duplicate image name found '"+tmpNameContainer.get(i)+"' in pack '"+
									packFolder.name()+"'");
						}
					}
				}
			}
			tmpNameContainer.clear();

			packs.add(new Pack(packFolder.name(), finalPackConfig, groups));
		}
		
		// Copies the packs into a plain array in the order the folder listing returned them.
		final Pack[] packArr = new Pack[packs.size];
		for (int i = 0, n = packs.size; i < n; i++) {
			packArr[i] = packs.get(i);
		}
		return packArr;
	}

	/**
	 * Each subdirectory of a pack folder becomes one group of its own png/jpg files, with settings
	 * from its input file or else the pack-level group settings; folders nested below it are not
	 * scanned.
	 */
	private Group[] readGroups(FileHandle folder, GeneralConfig generalConfig, PackConfig lastPackConfig, GroupConfig lastGroupConfig) {
		final Array<String> rootImageFilesPaths = new Array<String>(0);
		for(FileHandle handle : folder.list()) {
			
			if(handle.isDirectory()) {
				
				final FileHandle[] imageFiles = getImageHandles(handle);
		
				final FileHandle propFile = handle.child(generalConfig.inputFileName);
				final GroupConfig groupConfig;
				if(propFile.length() != 0) {
					final GroupConfig readedGroupConfig = groupConfigReader.read(xmlReader.parse(propFile.readString()), lastGroupConfig);
					groupConfig = readedGroupConfig == null ? lastGroupConfig : readedGroupConfig;
				} else {
					groupConfig = lastGroupConfig;
				}
				
				tmpGroups.add(new Group(groupConfig, imageFiles));
				
			} else {
				// that's the local images folder case.

				final String extension = handle.extension().toLowerCase();
				// The extension is lowercased first, so PHOTO.JPG counts, but jpeg does not.
				if(extension.contentEquals("png") || extension.contentEquals("jpg")) {
					rootImageFilesPaths.add(handle.path());
				}
				
			}
			
		}

		final FileHandle[] rootImageFiles = new FileHandle[rootImageFilesPaths.size];
		for (int i = 0, n = rootImageFilesPaths.size; i < n; i++) {
			rootImageFiles[i] = Gdx.files.local(rootImageFilesPaths.get(i));
		}
		// The loose-image group is always added last, even with an empty array, so every pack ends
		// up with at least one group.
		tmpGroups.add(new Group(lastGroupConfig, rootImageFiles));  // Added here not to disturb the groups trees.
		
		final Group[] groups    = new Group[tmpGroups.size];
		for (int i = 0, n = tmpGroups.size; i < n; i++) {
			groups[i] = tmpGroups.get(i);
		}
		tmpGroups.clear();
		return groups;
	}

	private final Array<String> tmpFilePaths = new Array<String>();
	/**
	 * Applies the same png/jpg filter to a single folder, skipping its subdirectories, and empties
	 * tmpFilePaths before returning.
	 */
	private FileHandle[] getImageHandles(FileHandle folder) {
		for(FileHandle file : folder.list()) {
			if(file.isDirectory())
				continue;

			final String extension = file.extension().toLowerCase();
			if(extension.contentEquals("png") || extension.contentEquals("jpg")) {
				tmpFilePaths.add(file.path());
			}
		}
		final FileHandle[] imageFiles = new FileHandle[tmpFilePaths.size];
		for (int i = 0, n = tmpFilePaths.size; i < n; i++) {
			imageFiles[i] = Gdx.files.local(tmpFilePaths.get(i));
		}
		tmpFilePaths.clear();
		return imageFiles;
	}

}
