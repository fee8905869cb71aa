package com.braveno.app.io.entities;

import java.util.Map;

public class Files extends Response {
    public Map<String, String> walletFiles;

    public Map<String, String> getWalletFiles() {
        return walletFiles;
    }
}
