/*
 * Reads a JSON login-token response into the process-wide TokenInfo instance and returns that same
 * instance. parseTree hands the reader to parseByMode, which picks a parse routine from the mode
 * field; mode starts at 0, which selects parseToken, and any other value yields null. parseToken
 * walks the top-level object field by field, copies known keys into TokenInfo and skips the rest.
 */
package com.nornevik.tv.lib.parser.hawana;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.nornevik.tv.lib.log.Logger;
import com.nornevik.tv.lib.login.ResponseBase;
import com.nornevik.tv.lib.login.auth.TokenInfo;
import com.nornevik.tv.lib.response.json.JsonResponseParser;

public class HawanaTokenInfoParser extends JsonResponseParser {

	private int mode;

	@Override
	protected ResponseBase parseTree(JsonParser reader) {
		return parseByMode(reader);
	}

	protected TokenInfo parseByMode(JsonParser reader) {
		TokenInfo resultModel = null;

		switch (mode) {
		case 0:
			resultModel = parseToken(reader);
			break;

		default:
			break;
		}

		return resultModel;
	}

	private TokenInfo parseToken(JsonParser reader) {
		TokenInfo tokenInfo = TokenInfo.getInstance();
		// The same instance is reused for every response, so clearing it first stops fields from
		// an earlier response from carrying over into this one.
		tokenInfo.clear();

		try {
			// Consumes the opening brace so that the loop starts on the first field name.
			reader.nextToken();
			while (reader.nextToken() != JsonToken.END_OBJECT) {
				String key = reader.currentName();

				if (key == null) {
					break;
				}

				reader.nextToken();

				if (key.equals("access_token")) {
					tokenInfo.setAccessToken(reader.getText());
					// The local clock time is stamped only when access_token is present.
					tokenInfo.setTimestamp(System.currentTimeMillis());
				} else if (key.equals("expire_in")) {
					// A non-numeric value throws NumberFormatException, which is caught below, so
					// fields after it in the stream keep their cleared values.
					tokenInfo.setExpireIn(Long.parseLong(reader.getText()));
				} else if (key.equals("member_id")) {
					tokenInfo.setMemberId(Long.parseLong(reader.getText()));
				} else if (key.equals("re_expire_in")) {
					tokenInfo.setReExpireIn(Long.parseLong(reader.getText()));
				} else if (key.equals("refresh_token")) {
					tokenInfo.setRefreshToken(reader.getText());
				} else if (key.equals("username")) {
					tokenInfo.setUsername(reader.getText());
				} else if (key.equals("cc_id")) {
					tokenInfo.setCcId(reader.getText());
				} else if (key.equals("check_code_url")) {
					tokenInfo.setCheckCodeUrl(reader.getText());
				} else if (key.equals("error")) {
					tokenInfo.setError(reader.getText());
				} else if (key.equals("error_code")) {
					tokenInfo.setErrorCode(Integer.valueOf(reader.getText()));
				} else if (key.equals("error_description")) {
					tokenInfo.setErrorDescription(reader.getText());
				}
			}
		} catch (Exception e) {
			Logger.error("HawanaReturnedTokenInfoParser", "paeserLoginRs", e);
		}

		Logger.debug("HawanaReturnedTokenInfoParser", tokenInfo.toString());

		// This instance is returned even after a failure, holding whatever fields were read before
		// the failure.
		return tokenInfo;
	}
}
