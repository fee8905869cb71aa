package com.braveno.app.state;

/**
 * 本地数据源
 */
public interface DataSource extends AsyncDatabaseHelper {
}
