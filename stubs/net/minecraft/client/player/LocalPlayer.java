// Stand-in for Minecraft's LocalPlayer: only its presence is read.
package net.minecraft.client.player;

public class LocalPlayer {
}
