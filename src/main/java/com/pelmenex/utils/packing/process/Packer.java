/*
 * Turns a loaded PackHolder into texture atlases. For each pack and each of its export sizes, it
 * copies any png/jpg injection images into the pack's temporary folder and runs TexturePacker into
 * the output root. When the pack configures pngquant, it then runs that external command over the
 * resulting PNGs. The output root is the general config's output folder, or an existing external
 * path whose contents are cleared first. When packOnMainLoop is true, the packing and the final
 * temporary-folder removal are queued as runnables in that order instead of running immediately.
 */
package com.pelmenex.utils.packing.process;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.tools.texturepacker.TexturePacker;
import com.badlogic.gdx.utils.StringBuilder;
import com.pelmenex.utils.packing.config.GeneralConfig;
import com.pelmenex.utils.packing.config.PackConfig;
import com.pelmenex.utils.packing.holders.Pack;
import com.pelmenex.utils.packing.holders.PackHolder;
import com.pelmenex.utils.packing.utils.SizeDef;

/**
 * Processes/Packs a validated structure {@link PackHolder} with {@link InputLoader}.
 * */
public final class Packer {

	/**
	 * Set to true only after an existing external path has been used as the output root; it is
	 * never reset back to false.
	 */
	public static boolean usedExternalPath = false;
	public static final Packer INSTANCE = new Packer();

	/**
	 * One buffer is shared by every path and message built in pack; its length is set to 0 after
	 * each toString so the strings never run together.
	 */
	private final StringBuilder stringBuilder = new StringBuilder();

    /**
     * @param packHolder the {@link PackHolder} to pack.
     * @param listener the error listener.
     * @param packOnMainLoop whether to run the packing on the main(OpenGL) loop.
     * @see ProcessListener
     * */
	public void pack(PackHolder packHolder, ProcessListener listener, boolean packOnMainLoop) {
		if(packHolder == null) {
			throw new IllegalArgumentException("packHolder cannot be null.");
		}

		if(listener == null) {
			throw new IllegalArgumentException("listener cannot be null.");
		}
		
		final Pack[] packs = packHolder.packs;
		final GeneralConfig generalConfig = packHolder.config;
		String outputRoot = generalConfig.outputFolderName;

		// The external path is resolved against local storage, and each entry directly under it is
		// deleted before packing, so old output is replaced.
		if(generalConfig.externalPath != null) {
			System.out.println("External path specified: " + generalConfig.externalPath);

			if(Gdx.files.local(generalConfig.externalPath).exists()) {
				System.out.println("External path exists!");
				outputRoot = generalConfig.externalPath;
				FileHandle[] list = Gdx.files.local(generalConfig.externalPath).list();
				for (FileHandle handle : list) {
					handle.deleteDirectory();
				}

				usedExternalPath = true;
			} else {
				System.out.println("External path does not exist. Falling back to "+outputRoot);
			}
		}
		
		for(Pack pack : packs) {
			final PackConfig packConfig = pack.config;

			final SizeDef[] exportSizeDef;
			// Named export sizes are looked up in the general config; for example, exportSizes
			// {"hd"} yields one SizeDef, while with no list every size in the general config is
			// packed.
			if(packConfig.exportSizes != null) {
				exportSizeDef = new SizeDef[packConfig.exportSizes.length];
				for (int i = 0, n = exportSizeDef.length; i < n; i++) {
					exportSizeDef[i] = generalConfig.getSizeDefinition(packConfig.exportSizes[i]);
				}
			} else {
				exportSizeDef = generalConfig.sizes;
			}
			
			for(SizeDef exportSize : exportSizeDef) {
				// Temporary input lives under .temp/packs/<size>/<pack>; the whole .temp/packs
				// tree is removed once all packs are done.
				stringBuilder.append(".temp/packs").append('/').append(exportSize.name).append('/').append(pack.name);
				final String inputPackFolder = stringBuilder.toString();
				
				stringBuilder.length = 0;
				
				stringBuilder.append(generalConfig.injectionFolderName).append('/').append(exportSize.name).append('/').append(pack.name);
				final String injectionLocation = stringBuilder.toString();
				
				stringBuilder.length = 0;
				
				final FileHandle packHandle = Gdx.files.local(inputPackFolder);
				final FileHandle injectionHandle = Gdx.files.local(injectionLocation);
				// inject images if any
				if(injectionHandle.exists()) {
					
					for(FileHandle file: injectionHandle.list()) {
						final String extension = file.extension().toLowerCase();
						if(extension.contentEquals("png") || extension.contentEquals("jpg")) {
							file.copyTo(packHandle);
						}
					}
					
				}
				
				stringBuilder.append(outputRoot).append('/').append(exportSize.name).append('/');
				stringBuilder.append(pack.name);
				final String outputPackFolder = stringBuilder.toString();
				
				stringBuilder.length = 0;
				
				// let's pack!
				stringBuilder.append("Packing '").append(pack.name).append("' of size '").append(exportSize.name).append("'.");
				listener.onTaskChanged(stringBuilder.toString(), TaskCodes.PACKING);
				stringBuilder.length = 0;

				// In this mode, packing and compression happen later inside the posted runnable,
				// which reads only final locals captured here.
				if(packOnMainLoop) {
					Gdx.app.postRunnable(new Runnable() {

						@Override
						public void run() {
							TexturePacker.process(pack.config.createSettings(exportSize), inputPackFolder, outputPackFolder,
									pack.name);

							if (pack.config.pngquant != null) {
								compress(Gdx.files.local(outputPackFolder), pack.config.pngquant);
							}
						}
					});
				} else {
					TexturePacker.process(pack.config.createSettings(exportSize), inputPackFolder, outputPackFolder,
							pack.name);
					if (pack.config.pngquant != null) {
						compress(Gdx.files.local(outputPackFolder), pack.config.pngquant);
					}
				}
			}
		}
		
		listener.onTaskChanged("Removing temporary packs.", TaskCodes.REMOVING_TEMPORARY_PACKS);
		
		// Without the main loop, all packing has already finished at this point, so the temporary
		// tree can be deleted at once.
		if(packOnMainLoop) {
			// after the packing posted above
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					Gdx.files.local(".temp/packs").deleteDirectory();
				}
			});
		} else {
			Gdx.files.local(".temp/packs").deleteDirectory();
		}
		
	}

	/**
	 * Only direct .png entries of the output folder are compressed; atlas text files and other
	 * entries are skipped.
	 */
	private void compress(FileHandle outputDir, String command) {
        for (FileHandle file : outputDir.list()) {
            final String extension = file.extension().toLowerCase();
            if(extension.contentEquals("png")) {
                System.out.println("Compressing '" + file.name() + "'...");

                // Splitting on whitespace turns "pngquant --force IMG" into three tokens, with IMG
                // then replaced by the image path; a one-word command would be replaced entirely
                // by the path.
                String[] finalCommand = command.split("\\s+");
                // The last argument of the command is replaced by the image path.
                finalCommand[finalCommand.length - 1] = file.path();

                try {
                    // waitFor makes images compress one at a time; a failure prints its stack
                    // trace and the loop moves on to the next file.
                    new ProcessBuilder(finalCommand).inheritIO().start().waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
