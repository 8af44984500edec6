package com.evdatra;

import net.minecraftforge.fml.common.Mod;

// Forge constructs this class and, from the same id, registers HorrorRenderer.
@Mod("thelibrary")
public class TheLibrary {
}
