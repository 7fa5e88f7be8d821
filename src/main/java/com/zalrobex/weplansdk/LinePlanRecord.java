package com.zalrobex.weplansdk;

public interface LinePlanRecord {

    /** A stored row that belongs to a line-plan relation. */
    interface Entity {
        /**
         * The id of the line-plan relation this row belongs to.
         */
        int getRelationLinePlanId();
    }
}
