package com.braveno.app.model;

import java.util.Map;

/**
 * 上传文件结果：文件名 -> 地址
 */
public class WalletFiles {

    private Map<String, String> walletFiles;

    public Map<String, String> getWalletFiles() {
        return walletFiles;
    }
}
