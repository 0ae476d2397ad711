/*
 * Stores four numbered tunnel-setting profiles on the client as pretty-printed JSON in the
 * loader's config directory, with one file per slot and all display names kept together in a
 * separate JSON array file. Reading a slot parses its file with Gson and then replaces the name
 * with the one from the names file. When the slot file is missing, unreadable or parses to null, a
 * default profile with no snapshot is used instead. Every I/O and parse error is swallowed, so
 * loads return a usable profile and a failed write leaves the old file untouched. updateName
 * writes the names file before rewriting the slot file, so both end up carrying the new name.
 */
package com.ralremex.tunneltnt.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

public final class TunnelTNTProfiles {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	// Each slot has its own JSON file; names are kept in a separate file.
	private static final String PROFILE_FILE_PREFIX = "tunneltnt_profile_";
	private static final String PROFILE_FILE_SUFFIX = ".json";
	private static final String PROFILE_NAMES_FILE = "tunneltnt_profile_names.json";
	private static final int PROFILE_COUNT = 4;

	private static Path getProfilePath(int idx) {
		// Slot indexes are zero-based but file numbers are one-based, so idx 0 maps to
		// tunneltnt_profile_1.json.
		String file = PROFILE_FILE_PREFIX + (idx + 1) + PROFILE_FILE_SUFFIX;
		return FMLPaths.CONFIGDIR.get().resolve(file);
	}

	private static Profile loadSlot(int idx) {
		Path p = getProfilePath(idx);
		if (Files.exists(p)) {
			try {
				String json = Files.readString(p, StandardCharsets.UTF_8);
				Profile prof = GSON.fromJson(json, Profile.class);
				if (prof != null) {
					// Any name stored inside the slot JSON is discarded, because the names file is
					// the authority for names.
					prof.name = loadName(idx);
					return prof;
				}
			} catch (Exception ignored) { /* best effort */ }
		}
		// This fallback is reached for a missing file, a read or parse exception, or JSON that
		// Gson turns into null, such as an empty file.
		Profile pdef = Profile.makeDefault(idx);
		pdef.name = loadName(idx);
		return pdef;
	}

	private static void saveSlot(int idx, Profile prof) {
		try { Files.createDirectories(FMLPaths.CONFIGDIR.get()); } catch (IOException ignored) {}
		// A null profile is written as a default one, and a blank name is filled in, so the file
		// never holds an empty name.
		if (prof == null) prof = Profile.makeDefault(idx);
		if (prof.name == null || prof.name.isBlank()) prof.name = defaultName(idx);
		try {
			Path p = getProfilePath(idx);
			Files.writeString(p, GSON.toJson(prof), StandardCharsets.UTF_8);
		} catch (Exception ignored) {}
	}

	// Names are stored in a separate JSON array
	private static Path getNamesPath() { return FMLPaths.CONFIGDIR.get().resolve(PROFILE_NAMES_FILE); }

	private static String[] loadNamesArray() {
		String[] names = new String[PROFILE_COUNT];
		// Defaults are filled in first, so a missing, short or partly blank names file still
		// yields four usable names.
		for (int i=0;i<PROFILE_COUNT;i++) names[i] = defaultName(i);
		Path p = getNamesPath();
		if (Files.exists(p)) {
			try {
				String json = Files.readString(p, StandardCharsets.UTF_8);
				String[] disk = GSON.fromJson(json, String[].class);
				if (disk != null) {
					// Entries past the fourth are ignored. Null or blank entries keep the default,
					// and other entries are stored trimmed.
					for (int i=0;i<PROFILE_COUNT && i<disk.length;i++) {
						String s = disk[i];
						if (s != null && !s.trim().isEmpty()) names[i] = s.trim();
					}
				}
			} catch (Exception ignored) {}
		}
		return names;
	}

	private static void saveNamesArray(String[] names) {
		if (names == null) return;
		try { Files.createDirectories(FMLPaths.CONFIGDIR.get()); } catch (IOException ignored) {}
		try {
			Files.writeString(getNamesPath(), GSON.toJson(names), StandardCharsets.UTF_8);
		} catch (Exception ignored) {}
	}

	// ---- Public API ----
	public static String loadName(int idx) {
		String[] names = loadNamesArray();
		if (idx >= 0 && idx < PROFILE_COUNT) {
			String s = names[idx];
			if (s == null || s.trim().isEmpty()) return defaultName(idx);
			return s.trim();
		}
		// An out-of-range index gets the bare "Save" rather than a numbered default.
		return "Save";
	}

	public static void saveName(int idx, String name) {
		if (idx < 0 || idx >= PROFILE_COUNT) return;
		// The whole array is read, changed and rewritten, so the other slots keep their stored
		// names, or their defaults if the file was missing. An empty or null name resets the slot
		// to "Save n".
		String[] names = loadNamesArray();
		String t = (name == null) ? "" : name.trim();
		names[idx] = t.isEmpty() ? defaultName(idx) : t;
		saveNamesArray(names);
	}

	// Load all profiles
	public static ProfileFile load() {
		ProfileFile f = new ProfileFile();
		// The list is padded before set(), because set() on an empty ArrayList would throw.
		f.ensureSize(PROFILE_COUNT);
		for (int i=0;i<PROFILE_COUNT;i++) f.profiles.set(i, loadSlot(i));
		return f;
	}

	public static void save(ProfileFile file) {
		if (file == null) return;
		// Padding or trimming to four means get(i) below never grows the list.
		file.ensureSize(PROFILE_COUNT);
		for (int i=0;i<PROFILE_COUNT;i++) saveSlot(i, file.get(i));
	}

	// Single-slot save/load
	public static void saveSingle(int idx, Profile prof) { saveSlot(idx, prof); }
	public static Profile loadSingle(int idx) { return loadSlot(idx); }

	/** Stores a new slot name and rewrites the slot's profile with it. */
	public static void updateName(int idx, String newName) {
		// The name must be saved first, because loadSlot takes its name from the names file.
		saveName(idx, newName);
		Profile prof = loadSlot(idx);
		prof.name = loadName(idx);
		saveSlot(idx, prof);
	}

	public static final class ProfileFile {
		public List<Profile> profiles = new ArrayList<>();

		/**
		 * Each padding default is numbered by its position, so growing a list of size 2 adds a
		 * profile named "Save 3".
		 */
		public void ensureSize(int n) {
			while (profiles.size() < n) profiles.add(Profile.makeDefault(profiles.size()));
			while (profiles.size() > n) profiles.remove(profiles.size()-1);
		}

		public Profile get(int idx) {
			ensureSize(idx+1);
			return profiles.get(idx);
		}
	}

	public static final class Profile {
		public String name;
		public Snapshot snapshot;

		public static Profile makeDefault(int idx) {
			Profile p = new Profile();
			p.name = "Save " + (idx+1);
			p.snapshot = null;
			return p;
		}
	}

	public static String defaultName(int idx) {
		return "Save " + (idx+1);
	}

	/**
	 * Plain data that Gson maps field by field to JSON. Fields absent from an older file keep Java
	 * defaults (0, false, null) after loading.
	 */
	public static final class Snapshot {
		// Main
		public int width, height, length;
		public String shape;
		public String verticalMode;
		public String diagonalMode;
		public String slopeMode;
		public int slopeStep;
		public int slopeLength;
		public boolean slopeStairsEnabled;
		public String slopeStairBlock;
		public String customSlopeStairBlock;
		public boolean vertical;
		public boolean breakBedrock;
		public int fuseTicks;

		// Lining
		public boolean liningEnabled;
		public int liningThickness;
		public boolean perSide;
		public String liningAll, liningFloor, liningCeiling, liningLeft, liningRight;

		// Outer shell
		public boolean outerShellEnabled;
		public int outerShellThickness;
		public String outerShellBlock;

		// End caps
		public String endCapMode, endCapStart, endCapEnd;

		// Custom blocks
		public String customAll, customFloor, customCeiling, customLeft, customRight, customOuterShell;
		public String customEndCapStart, customEndCapEnd;

		// Lights
		public boolean lightsEnabled;
		public boolean lightLeft, lightRight, lightFloor, lightCeiling;
		public String lightBlock;
		public String customLight;
		public int lightSpacing, lightLength, lightHeight;
		public String lightGrouping;
		public String torchPlacement;

		// Mining / ores (including custom ore blocks)
		public boolean miningEnabled;
		public String miningPreserveMode;
		public boolean miningAllOres;
		public String miningOreType;
		public String customOre1, customOre2, customOre3, customOre4;

		// Pillars (including custom pillar block)
		public boolean pillarsEnabled;
		public String pillarBlock;
		public int pillarSpacing;
		public int pillarLength, pillarThickness;
        public String customPillarBlock;

		// Rails
		public boolean railsEnabled;
		public boolean poweredRailsEnabled;
		public int poweredRailSpacing;
		public int poweredRailRunLength;
		public boolean redstoneTorchesEnabled;
		public String customRailBlock;
		public String customPoweredRailBlock;
		public String railPlacementMode;
		public String railTrackMode;

		// Misc
		public boolean creatorMode;

		public boolean explosionSound;
		public boolean tunnelBuildingSounds;
		public boolean tunnelEffect;
		public boolean startFromBlock;
        public String smartContinuationMode;
        // Disguise block
        public String disguiseBlock;
    }

	private TunnelTNTProfiles() {}
}
