/*
 * Lazily builds one shared HikariCP pool on first use from three settings read through
 * ConstantLoader, and lends out its connections. Callers borrow with getConnection and hand each
 * one back through closeConnection, where close returns it to the pool rather than ending it.
 */
package tipo.s050.server;

import java.sql.Connection;
import java.sql.SQLException;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import tipo.s050.common.util.ConstantLoader;

/**
 * 資料庫連線池 (IntranetDBServlet050)：連線設定取自伺服器設定檔
 * tipo.s050.constant.server.db.Url / User / Password
 */
public class ConnectionPool {

	private static HikariDataSource dataSource;

	/**
	 * synchronized so concurrent first calls create just one pool; it is kept for the life of the
	 * class, so later changes to the settings are not picked up.
	 */
	private static synchronized HikariDataSource getDataSource() {
		if (dataSource == null) {
			HikariConfig config = new HikariConfig();
			config.setJdbcUrl(ConstantLoader.getProperty("tipo.s050.constant.server.db.Url"));
			config.setUsername(ConstantLoader.getProperty("tipo.s050.constant.server.db.User"));
			config.setPassword(ConstantLoader.getProperty("tipo.s050.constant.server.db.Password"));
			// At most five connections at once, and no idle minimum, so the pool can shrink to
			// none when unused; a sixth concurrent borrower waits for a return.
			config.setMaximumPoolSize(5);
			config.setMinimumIdle(0);
			dataSource = new HikariDataSource(config);
		}
		return dataSource;
	}

	/** 取得連線 */
	public static Connection getConnection(boolean autoCommit) throws SQLException {
		Connection conn = getDataSource().getConnection();
		// Each borrower picks its own mode; with false, the caller must commit or roll back before
		// returning the connection.
		conn.setAutoCommit(autoCommit);
		return conn;
	}

	/** 歸還連線 */
	public static void closeConnection(Connection conn) {
		if (conn == null)
			return;
		try {
			conn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
