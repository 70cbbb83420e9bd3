/*
 * Immutable value holding an optional token, a required expiration timestamp and an optional
 * response code, with a nested builder that collects the three fields and then creates the
 * instance. Equality and hashing cover all three fields, so two results with the same values are
 * interchangeable as map keys or in comparisons.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AutoValue_TokenResult extends TokenResult {
    public final TokenResult.ResponseCode responseCode;
    public final String token;
    public final long tokenExpirationTimestamp;

    @Override
    @Nullable
    public TokenResult.ResponseCode getResponseCode() {
        return this.responseCode;
    }

    @Override
    @Nullable
    public String getToken() {
        return this.token;
    }

    @Override
    @NonNull
    public long getTokenExpirationTimestamp() {
        return this.tokenExpirationTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the getters of any TokenResult, not only this class, so another
        // subclass with equal token, timestamp and response code counts as equal; a null field
        // matches only null.
        if (o instanceof TokenResult) {
            TokenResult tokenResult = (TokenResult) o;
            String str = this.token;
            if ((str == null ? tokenResult.getToken() == null : str.equals(tokenResult.getToken())) && this.tokenExpirationTimestamp == tokenResult.getTokenExpirationTimestamp()) {
                TokenResult.ResponseCode responseCode = this.responseCode;
                if (responseCode == null) {
                    if (tokenResult.getResponseCode() == null) {
                        return true;
                    }
                } else if (responseCode.equals(tokenResult.getResponseCode())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String str = this.token;
        int hashCode = str == null ? 0 : str.hashCode();
        long j = this.tokenExpirationTimestamp;
        // Folds the 64-bit timestamp into 32 bits by XORing its halves before mixing with 1000003;
        // a timestamp of 4294967297 has upper half 1 and lower half 1, which cancel to 0.
        int i = (((hashCode ^ 1000003) * 1000003) ^ ((int) (j ^ (j >>> 32)))) * 1000003;
        TokenResult.ResponseCode responseCode = this.responseCode;
        return i ^ (responseCode != null ? responseCode.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "TokenResult{token=" + this.token + ", tokenExpirationTimestamp=" + this.tokenExpirationTimestamp + ", responseCode=" + this.responseCode + "}";
    }

    public AutoValue_TokenResult(@Nullable String token, long tokenExpirationTimestamp, @Nullable TokenResult.ResponseCode responseCode) {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        this.responseCode = responseCode;
    }

    public static final class Builder extends TokenResult.Builder {
        public TokenResult.ResponseCode responseCode;
        public String token;
        /**
         * Boxed so that null records a timestamp never set; token and response code need no such
         * flag because null is a valid value for them.
         */
        public Long tokenExpirationTimestamp;

        @Override
        public TokenResult.Builder setToken(@Nullable String token) {
            this.token = token;
            return this;
        }

        @Override
        public TokenResult.Builder setTokenExpirationTimestamp(long tokenExpirationTimestamp) {
            this.tokenExpirationTimestamp = Long.valueOf(tokenExpirationTimestamp);
            return this;
        }

        @Override
        public TokenResult.Builder setResponseCode(@Nullable TokenResult.ResponseCode responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        @Override
        public TokenResult build() {
            // Only the timestamp is required: when unset, build throws IllegalStateException with
            // "Missing required properties: tokenExpirationTimestamp", otherwise it builds even
            // with a null token and response code.
            String missing = "";
            if (this.tokenExpirationTimestamp == null) {
                missing = missing + " tokenExpirationTimestamp";
            }
            if (missing.isEmpty()) {
                return new AutoValue_TokenResult(this.token, this.tokenExpirationTimestamp.longValue(), this.responseCode);
            }
            throw new IllegalStateException("Missing required properties:" + missing);
        }
    }
}
