package com.fr.bi.design.session;

import com.fr.bi.BIOB;
import com.fr.web.Weblet;
import com.fr.web.core.ReportSession;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The BI design page of a BI book (BIOB): its session designs a report over the book's package, of
 * the book's name.
 */
public class BIWeblet implements Weblet {
	private final BIOB biob;

	public BIWeblet(BIOB biob) {
		this.biob = biob;
	}

	public String getPackageName() {
		return biob.getName();
	}

	public long getBIOBID() {
		return biob.getId();
	}

	/**
	 * @return a new design session of the book, kept under the id
	 */
	public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sessionIDName, Map parameterMap) {
		// The session records the client's remote address and this page, which gives it the book's
		// package.
		BIDesignSessionIDInfo session = new BIDesignSessionIDInfo(req.getRemoteAddr(), this);
		session.setSessionID(sessionIDName);
		return session;
	}

	public boolean isForm() {
		return false;
	}

	public boolean isChart() {
		return false;
	}

	public boolean isSessionOccupy() {
		// Each design session holds its place while it is open.
		return true;
	}

	/**
	 * Writes the content of the request's session (sessionID): its widgets.
	 */
	public void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws Exception {
		((ReportSession) SessionDealWith.getSessionIDInfor(WebUtils.getHTTPRequestParameter(req, "sessionID"))).writeSheetContent(req, res);
	}
}
