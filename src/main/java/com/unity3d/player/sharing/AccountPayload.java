/*
 * Request body for the account-commit Lambda call; it declares no fields.
 */
package com.unity3d.player.sharing;

public class AccountPayload {
}
