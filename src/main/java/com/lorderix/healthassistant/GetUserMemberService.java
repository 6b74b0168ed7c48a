/*
 * Declares an empty class with no fields or methods.
 */
package com.lorderix.healthassistant;

public class GetUserMemberService {
}
