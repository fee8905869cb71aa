package com.braveno.app.io.entities;

import java.util.List;

public class LoanModels extends Response {
    public List<LoanModel> list;
}
