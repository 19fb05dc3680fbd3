// Stand-in for the chat kit's GroupUserInfo: a member's card in a group (the app supplies none).
package io.rong.imkit.model;

public class GroupUserInfo {
}
