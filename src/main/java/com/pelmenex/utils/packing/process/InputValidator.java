/*
 * Checks a loaded PackHolder for missing settings: the general config must list at least one size,
 * and every pack and every group must carry a non-null config. Each problem goes to the listener
 * with its own error code and checking goes on, so one call can report several errors, for example
 * one per group lacking settings. The overloaded validate methods walk the holder, then each pack,
 * then each of that pack's groups in order, and share one StringBuilder for building messages.
 */
package com.pelmenex.utils.packing.process;

import com.badlogic.gdx.utils.StringBuilder;
import com.pelmenex.utils.packing.config.GeneralConfig;
import com.pelmenex.utils.packing.config.GroupConfig;
import com.pelmenex.utils.packing.config.PackConfig;
import com.pelmenex.utils.packing.holders.Group;
import com.pelmenex.utils.packing.holders.Pack;
import com.pelmenex.utils.packing.holders.PackHolder;

/**
 * Validates the input structure loaded with {@link InputLoader}.
 * */
public final class InputValidator {

	/**
	 * Reused for every message and reset to length 0 right after each message is taken, so texts
	 * do not pile up across errors.
	 */
	private final StringBuilder stringBuilder = new StringBuilder();
	
	public InputValidator() {}

	/**
	 * Validates the input {@link PackHolder}.
     * @param packHolder the {@link PackHolder} to validate.
     * @param listener the error listener.
	 * */
	public void validate(PackHolder packHolder, ProcessListener listener) {
		if(packHolder == null) {
			throw new IllegalArgumentException("packHolder cannot be null.");
		}
		if(listener == null) {
			throw new IllegalArgumentException("listener cannot be null.");
		}
		final GeneralConfig generalConfig = packHolder.config;
		validate(generalConfig, listener);
		for(Pack pack : packHolder.packs) {
			validate(pack, listener);
		}
	}
	
	private void validate(GeneralConfig generalConfig, ProcessListener listener) {
		// An empty sizes array is an error even though loading succeeded.
		if(generalConfig.sizes.length == 0) {
			listener.onError("Validation Error #1: Available sizes not specified."
					, ErrorCodes.SIZES_NOT_SPECIFIED);
		}
	}

	private void validate(Pack pack, ProcessListener listener) {
		String packName = pack.name;
		PackConfig packConfig = pack.config;
		validate(packName, packConfig, listener);
		
		for(Group group : pack.groups) {
			validate(packName, group, listener);
		}
	}

	private void validate(String packName, PackConfig packConfig, ProcessListener listener) {
		if(packConfig == null) {
			stringBuilder.append("Validation Error #2: Pack configuration not specified(null) for pack ")
				.append(packName)
				.append('.');
			final String message = stringBuilder.toString();
			// Cleared before notifying the listener, so the builder is already empty for the next
			// message.
			stringBuilder.length = 0;
			listener.onError(message, ErrorCodes.PACK_CONFIGURATION_NOT_SPECIFIED);
		}
	}

	private void validate(String packName, Group group, ProcessListener listener) {
		final GroupConfig groupConfig = group.config;
		validate(packName, groupConfig, listener);
	}

	private void validate(String packName, GroupConfig groupConfig, ProcessListener listener) {
		if(groupConfig == null) {
			// The message names only the pack, so several groups without settings in one pack
			// produce identical messages.
			stringBuilder.append("Validation Error #3: Group configuration not specified(null) on pack ")
				.append(packName)
				.append('.');
			final String message = stringBuilder.toString();
			stringBuilder.length = 0;
			listener.onError(message, ErrorCodes.GROUP_CONFIGURATION_NOT_SPECIFIED);
		}
	}

}
