package com.braveno.app.io.entities;

import com.braveno.app.model.WalletAsset;

public class Asset extends Response {
    public WalletAsset asset;
}
