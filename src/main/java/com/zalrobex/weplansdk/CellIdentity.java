package com.zalrobex.weplansdk;

/** The identity of a cell; CellIdentitySerializer writes and reads it for the cell's type. */
public interface CellIdentity {
}
