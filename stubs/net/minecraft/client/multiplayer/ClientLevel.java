// Stand-in for Minecraft's ClientLevel: a world with a game time that the host advances.
package net.minecraft.client.multiplayer;

public class ClientLevel {
    public long gameTime;

    public ClientLevel(long gameTime) {
        this.gameTime = gameTime;
    }

    public long m_46467_() {
        return gameTime;
    }
}
