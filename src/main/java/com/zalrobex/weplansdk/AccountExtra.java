package com.zalrobex.weplansdk;

/** The ids the server gave the account, line plan and device, and the user's opt-in. */
public interface AccountExtra {
    int getWeplanAccountId();

    int getRelationLinePlanId();

    int getRelationWeplanDeviceId();

    boolean isOptIn();

    boolean isValid();

    boolean isValidOptIn();

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** Valid once the server has given all three ids (ids start at 1). */
        public static boolean isValid(AccountExtra extra) {
            // An id of 0 or below counts as not given. For example, ids 5, 7, 0 are not valid.
            return extra.getWeplanAccountId() > 0 && extra.getRelationLinePlanId() > 0
                    && extra.getRelationWeplanDeviceId() > 0;
        }

        /** A valid account whose user opted in. */
        public static boolean isValidOptIn(AccountExtra extra) {
            // isValid is checked first, so isOptIn is never asked of an invalid account.
            return extra.isValid() && extra.isOptIn();
        }
    }
}
