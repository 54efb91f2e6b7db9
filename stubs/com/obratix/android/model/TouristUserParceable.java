// Stand-in for the channel SDK's (com.obratix) cached tourist (guest) account record: the account the SDK
// signs in when the player gives none.
package com.obratix.android.model;

public class TouristUserParceable extends UserParcelable {
}
