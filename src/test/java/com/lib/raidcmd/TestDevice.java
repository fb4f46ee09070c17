package com.lib.raidcmd;

import autoraidclass.Device;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

/**
 * A rule: a copy of stubs/device in a temporary folder and a RaidCmd connected to it, for each
 * test; the folder is removed after it.
 */
public class TestDevice extends ExternalResource
{
	public static final String PASSWORD = "raid1234";

	public File folder;
	public RaidCmd raidcmd;

	@Override
	protected void before() throws IOException
	{
		folder = Files.createTempDirectory("device").toFile();
		Path from = Paths.get("stubs/device");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator)
				if (!p.toString().contains("state"))
					Files.copy(p, folder.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		raidcmd = new RaidCmd(new Device(folder.getPath()), PASSWORD);
	}

	@Override
	protected void after()
	{
		try {
			if (folder.exists())
				remove();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The last result line, parsed. */
	public JSONObject output()
	{
		return new JSONObject(raidcmd.stdOP.getOutput());
	}

	/** Removes the device folder, which takes the device down. */
	public void remove() throws IOException
	{
		try (Stream<Path> files = Files.walk(folder.toPath())) {
			files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}
