/*
 * Opens an SSH session with JSch, by password or by private key, checks the server against the
 * known_hosts file, then forwards a local port to a database host and port reachable from the SSH
 * server. The local port is either given or a free port chosen by the OS. getSshJdbcBean rewrites
 * a JDBC URL to use that tunnel. The remote host and port must be set before connect, and close
 * ends the session and its tunnel.
 */
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.JdbcBean;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.regex.Pattern;

/**
 * 功能：建立ssh连接，并把本地端口转发到远程数据库的地址和端口
 */
public class SshSessionTool {
	public static final String LOCALHOST = "127.0.0.1";
	// 与OpenSSH相同的已知主机文件,用于校验ssh服务器的主机公钥
	private static final String KNOWN_HOSTS = "~/.ssh/known_hosts";

	private int localPort;
	private Session session;
	private String remoteDbHost;
	private int remoteDbPort;

	/**
	 * Only picks the local port; remoteDbHost and remoteDbPort must be set through the setters
	 * before connecting.
	 */
	public SshSessionTool() throws IOException {
		this.localPort = initLocalPort();
	}

	public SshSessionTool(String remoteHost, int remotePort) throws IOException {
		this(initLocalPort(), remoteHost, remotePort);
	}

	public SshSessionTool(int localPort, String remoteDbHost, int remoteDbPort) {
		this.localPort = localPort;
		this.remoteDbPort = remoteDbPort;
		this.remoteDbHost = remoteDbHost;
	}

	/**
	 * 使用密码登陆ssh
	 * 
	 * @param sshHost
	 * @param sshPort
	 * @param sshUserName
	 * @param sshPassWord
	 * @throws JSchException
	 */
	public void connect(String sshHost, int sshPort, String sshUserName, String sshPassWord) throws JSchException {
		JSch jsch = new JSch();
		// Loads the known hosts used by the strict host key check in connect().
		jsch.setKnownHosts(KNOWN_HOSTS);
		this.session = jsch.getSession(sshUserName, sshHost, sshPort);
		this.session.setPassword(sshPassWord);// 设置密码
		connect();
	}

	public void connect(String sshHost, int sshPort, String sshUserName, File privateKey, String keyPassword)
			throws JSchException {
		JSch jsch = new JSch();
		jsch.setKnownHosts(KNOWN_HOSTS);
		jsch.addIdentity(privateKey.getAbsolutePath(), keyPassword);
		this.session = jsch.getSession(sshUserName, sshHost, sshPort);
		connect();
	}

	private void connect() throws JSchException {
		session.setConfig("StrictHostKeyChecking", "yes");// 主机公钥不在known_hosts中或不一致时拒绝连接
		session.connect();
		// Forwarding is set up only after connect succeeds, since it needs an open session.
		session.setPortForwardingL(this.localPort, this.remoteDbHost, this.remoteDbPort);
	}

	public JdbcBean getSshJdbcBean(JdbcBean jdbcBean) {
		String dbUrl = jdbcBean.getDbUrl();
		dbUrl = dbUrl.replaceFirst(Pattern.quote(this.remoteDbHost + ":" + this.remoteDbPort),
				LOCALHOST + ":" + this.localPort);
		jdbcBean.setDbUrl(dbUrl);
		return jdbcBean;
	}

	public void close() {
		if (this.session != null && this.session.isConnected()) {
			this.session.disconnect();
		}
	}

	public int getLocalPort() {
		return localPort;
	}

	public Session getSession() {
		return session;
	}

	public static int initLocalPort() throws IOException {
		// Port 0 asks the OS for any free port; the socket is closed at once so the forward can
		// bind it later.
		ServerSocket serverSocket = new ServerSocket(0);
		int localPort = serverSocket.getLocalPort();
		serverSocket.close();
		return localPort;
	}

	public String getRemoteDbHost() {
		return remoteDbHost;
	}

	public void setRemoteDbHost(String remoteDbHost) {
		this.remoteDbHost = remoteDbHost;
	}

	public int getRemoteDbPort() {
		return remoteDbPort;
	}

	public void setRemoteDbPort(int remoteDbPort) {
		this.remoteDbPort = remoteDbPort;
	}

}
