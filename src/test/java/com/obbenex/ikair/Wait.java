/*
 * until idles the main looper and sleeps 20 ms between checks so background threads can answer,
 * failing with "timed out" once 8000 ms have passed; a condition that is already true returns
 * without idling. reports reads the file named by the system property reports and keeps the lines
 * that start with the path and contain the text. It gives an empty list when that file cannot be
 * read.
 */
package com.obbenex.ikair;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Runs the main thread until a condition holds, as the app waits for its server. */
public class Wait {
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The reports that the stand-in server recorded for a path, holding the given text. */
	public static List<String> reports(String path, String text) {
		try {
			return Files.readAllLines(Paths.get(System.getProperty("reports")), StandardCharsets.UTF_8)
					.stream().filter(l -> l.startsWith(path) && l.contains(text)).collect(Collectors.toList());
		} catch (IOException e) {
			return Collections.emptyList();
		}
	}
}
