package com.meltevia.sdk;

import com.meltevia.integrate.bean.SDKConfigData;
import com.meltevia.integrate.core.SdkManager;

import java.net.URL;

import server.GameServer;

/** Starts the stand-in game server where the loaded SDK config points (gameUrl), with the given app key. */
public class GameHost {
    public static GameServer startServer(String appKey) throws Exception {
        SDKConfigData config = SdkManager.getInstance().getSdkConfigData();
        return new GameServer(new URL(config.getValue("gameUrl")).getPort(), appKey,
                config.getValue("encryptKey"), config.getValue("pushClientKey"));
    }
}
