// Stand-in for NeoForge's net.neoforged.fml.ModContainer (not its code): what the loader hands the
// mod's constructor; XP Boots calls nothing on it.
package net.neoforged.fml;

public class ModContainer {}
