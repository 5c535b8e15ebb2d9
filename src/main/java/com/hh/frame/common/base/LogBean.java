/*
 * Keeps a lock-guarded in-memory log of info and error messages, plus a separate runtime-info
 * string and the last error text. Every add goes through addMsg under one lock. An entry equal to
 * the previous one in text and type only bumps that entry's repeat count; anything else is
 * appended, and the oldest entry is dropped once the list grows past maxLineNum. getLogList and
 * toString format each entry under the same lock as timestamp, type tag, message and a [n] suffix
 * for repeats.
 */
package com.hh.frame.common.base;

import com.hh.frame.common.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 日志信息
 *
 */
public class LogBean {

	private int maxLineNum = 10000;// 日志最大行数,默认10000行
	private Lock lock = new ReentrantLock();// 日志锁
	private List<Log> logList = new ArrayList<>();// 日志记录
	protected String runTimeInfo = "";// 运行时信息
	protected String lastErrMsg = "";// 最后一条错误信息

	public int getMaxLineNum() {
		return maxLineNum;
	}

	public void setMaxLineNum(int maxLineNum) {
		this.maxLineNum = maxLineNum;
	}

	public void addInfo(String log) {
		addMsg(LogType.INFO, log);
	}

	public void addErr(Exception e) {
		StringBuilder sb = new StringBuilder();
		// The message comes first, then one stack frame per line; trim drops the final newline,
		// and a null message appears as the text null.
		sb.append(e.getMessage()).append('\n');
		for (StackTraceElement se : e.getStackTrace()) {
			sb.append(se.toString()).append('\n');
		}
		lastErrMsg = sb.toString().trim();
		addMsg(LogType.ERROR, lastErrMsg);
	}

	public void addErr(String e) {
		lastErrMsg = e;
		addMsg(LogType.ERROR, lastErrMsg);
	}

	public String getLastErrMsg() {
		return lastErrMsg;
	}

	public List<String> getLogList() {
		List<String> logs = null;
		try {
			lock.lock();
			logs = new ArrayList<>(logList.size());
			for (int i = 0; i < logList.size(); i++) {
				String s = getLogMsg(i);
				logs.add(s);
			}
		} finally {
			lock.unlock();
		}
		return logs;
	}

	public void setRunTimeInfo(String runTimeInfo) {
		this.runTimeInfo = runTimeInfo;
	}

	public String getRuntimeInfo() {
		return runTimeInfo;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		try {
			lock.lock();
			for (int i = 0; i < logList.size(); i++) {
				sb.append(getLogMsg(i)).append('\n');
			}
			// Runtime info is appended after all log lines, without a trailing newline of its own.
			sb.append(runTimeInfo);
		} finally {
			lock.unlock();
		}
		return sb.toString();
	}

	private String getLogMsg(int i) {
		Log log = logList.get(i);
		String s = DateUtil.dateToStr(log.getDate(), false) + getLogType(log.getType()) + log.getMsg();
		int times = log.getTimes();
		// E.g. the same error added three times in a row prints once, ending in [3].
		if (times > 1) {
			s = s + '[' + times + ']';
		}
		return s;
	}

	private void addMsg(LogType logType, String msg) {
		try {
			lock.lock();
			if (logList.size() == 0) {
				addDefault(logType, msg);
			} else {
				int last = logList.size() - 1;
				String lastMsg = logList.get(last).getMsg();
				LogType lastType = logList.get(last).getType();
				// Only the immediately previous entry is compared, so messages A, B, A stay as
				// three entries.
				if (lastMsg.equals(msg) && lastType == logType) {
					int current = logList.get(last).getTimes() + 1;
					logList.get(last).setTimes(current);
				} else {
					// The check runs before adding, so with the default 10000 the list can reach
					// 10001 entries, and from then on each new entry drops the oldest one; a
					// repeat of the last message never trims.
					if (maxLineNum < logList.size()) {
						logList.remove(0);
					}
					addDefault(logType, msg);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	private String getLogType(LogType logType) {
		return " [" + logType.name() + "]-- ";
	}

	private void addDefault(LogType logType, String msg) {
		Log log = new Log();
		log.setDate(new Date());
		log.setMsg(msg);
		log.setTimes(1);
		log.setType(logType);
		logList.add(log);
	}
}
