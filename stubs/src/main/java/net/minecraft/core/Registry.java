// Stand-in for Minecraft's net.minecraft.core.Registry (not its code): only the type registry keys name.
package net.minecraft.core;

public interface Registry<T> {}
