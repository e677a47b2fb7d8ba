/*
 * Read-only browsing of keyword categories through a KR handle given at construction. It lists
 * category names, lists the keyword names in one category, or builds a KeywordInfo snapshot. Each
 * public call first checks the handle and turns lookup failures into RequestException.
 */
package com.garderen.cms.client.beans;

import com.garderen.common.client.bob.BobException;
import com.garderen.common.client.bob.Category;
import com.garderen.common.client.bob.KR;
import com.garderen.common.client.util.StringList;

public class Keywords {

	KR bKR;

	Keywords (KR bKR) {
		this.bKR = bKR;
	}

	public String[] getCategories ()
		throws RequestException, NullObjectException {

		verifyObject();
		try {
			StringList list = bKR.getCategoryNames();
			return list.toArray();
		} catch (BobException e) {
			throw new RequestException(e.getCode(), e);
		}

	}

	public String[] getKeywords (String category)
		throws RequestException, NullObjectException, NoSuchObjectException {

		verifyObject();
		try {
			Category cat = bKR.getCategory(category);
			// An unknown category is reported as its own error, separate from a failed request.
			if (cat == null) {
				throw new NoSuchObjectException("No such category: "
												+ category);
			}
			StringList list = cat.getKeywordNames();
			return list.toArray();
		} catch (BobException e) {
			throw new RequestException(e.getCode(), e);
		}

	}

	public KeywordInfo getKeywordInfo (String category, String keyword)
		throws RequestException, NullObjectException, NoSuchObjectException {

		verifyObject();
		return new KeywordInfo(bKR, category, keyword);

	}

	/**
	 * Runs first in every public method, so a Keywords built with a null handle fails here before
	 * any lookup.
	 */
	private void verifyObject () throws NullObjectException {

		if (bKR == null) {
			throw new NullObjectException();
		}

	}

}
