package com.lantalio.core.basectx.launcherfragment;

/**
 * The manifest's host for a QFragment started by class name (extra "_fragmentName_key").
 */
public class TransparentFragmentActivity extends TransparentFragmentActivityBase {
}
