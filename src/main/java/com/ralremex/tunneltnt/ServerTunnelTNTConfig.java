package com.ralremex.tunneltnt;

import com.ralremex.tunneltnt.client.TunnelTNTProfiles;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The server's switches for the block GUI, per-block edits, creator features and redstone
 * ignition. Registered as the SERVER config, so each world carries its own values.
 */
public class ServerTunnelTNTConfig {
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
	public static final ModConfigSpec SPEC;

	public static final ModConfigSpec.BooleanValue ALLOW_BLOCK_GUI;
	public static final ModConfigSpec.BooleanValue ALLOW_BLOCK_EDIT;
	public static final ModConfigSpec.BooleanValue ALLOW_CREATOR_FEATURES;
	public static final ModConfigSpec.BooleanValue ALLOW_REMOTE_REDSTONE;

	static {
		BUILDER.push("server");

		ALLOW_BLOCK_GUI = BUILDER.comment("If true: players can open the Tunnel TNT block GUI by using the block.")
			.translation("tunneltnt.configuration.allowBlockGui")
			.define("allowBlockGui", true);

		ALLOW_BLOCK_EDIT = BUILDER.comment("If true: players can save per-block tunnel settings to a placed Tunnel TNT.")
			.translation("tunneltnt.configuration.allowBlockEdit")
			.define("allowBlockEdit", true);

		ALLOW_CREATOR_FEATURES = BUILDER.comment("If true: creator-mode features such as block disguises are allowed.")
			.translation("tunneltnt.configuration.allowCreatorFeatures")
			.define("allowCreatorFeatures", true);

		ALLOW_REMOTE_REDSTONE = BUILDER.comment("If true: a redstone signal can ignite Tunnel TNT.")
			.translation("tunneltnt.configuration.allowRemoteRedstone")
			.define("allowRemoteRedstone", true);

		BUILDER.pop();
		SPEC = BUILDER.build();
	}

	/**
	 * Returns the settings adjusted against this server's switches. With creator features off, the
	 * creator-mode settings come back cleared; nothing else changes.
	 */
	public static TunnelTNTProfiles.Snapshot sanitizeSnapshot(TunnelTNTProfiles.Snapshot snapshot) {
		if (snapshot != null && !ALLOW_CREATOR_FEATURES.get()) {
			snapshot.creatorMode = false;
			snapshot.disguiseBlock = "";
		}
		return snapshot;
	}
}
