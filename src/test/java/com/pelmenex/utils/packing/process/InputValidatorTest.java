/*
 * Runs InputLoader and then InputValidator on three configs, each missing one part, and checks
 * that each produces exactly one error with its own code and the start of its numbered message.
 */
package com.pelmenex.utils.packing.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputValidatorTest extends PipelineTestCase {

    private void validate(String config, int errorCode, String message) {
        write("config.xml", config);
        png("Input/A/a.png", 4, 4);
        // Cleared after the files are written and before loading, because validate() is called
        // several times in one test and each call must count only its own errors.
        errors.clear();
        errorCodes.clear();

        new InputValidator().validate(load(), listener);

        assertEquals(1, errors.size);
        assertEquals(errorCode, (int) errorCodes.first());
        assertTrue(errors.first(), errors.first().startsWith(message));
    }

    @Test
    public void reportsEachValidationError() {
        // The general section has no size definitions.
        validate("<config><general/><pack/><group/></config>",
                ErrorCodes.SIZES_NOT_SPECIFIED, "Validation Error #1");
        // The general config has sizes, but there is no pack section.
        validate("<config>" + GENERAL + "<group/></config>",
                ErrorCodes.PACK_CONFIGURATION_NOT_SPECIFIED, "Validation Error #2");
        // There is a pack section but no group section.
        validate("<config>" + GENERAL + "<pack/></config>",
                ErrorCodes.GROUP_CONFIGURATION_NOT_SPECIFIED, "Validation Error #3");
    }
}
