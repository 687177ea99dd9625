/*
 * Lists the kinds of parser the factory can build. It currently has one value.
 */
package com.ixrelor.parser;

public enum ParserType {

	XML_ROUTE_DETAILS

}
