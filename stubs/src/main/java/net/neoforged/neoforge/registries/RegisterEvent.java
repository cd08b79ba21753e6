// Stand-in for NeoForge's RegisterEvent (not its code): the host posts it once on the mod bus, and
// every DeferredRegister then binds its holders.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {}
