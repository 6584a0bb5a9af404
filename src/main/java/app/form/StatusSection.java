/*
 * Registers a fixed set of five mappings and two properties in its constructor and adds no state
 * or methods of its own.
 */
package app.form;

import brz.d_2;

import model.Section;

/**
 * Section that registers a fixed set of mappings
 */
public class StatusSection extends Section {

	public StatusSection() {
		super(d_2.a(2803));
		
		addMapping(d_2.a(2806), d_2.a(2804), d_2.a(2805));
		addMapping(d_2.a(2807), d_2.a(2808), d_2.a(2809));
		addMapping(d_2.a(2810), d_2.a(2811), d_2.a(2809));
		addMapping(d_2.a(2814), d_2.a(2812), d_2.a(2813));
		addMapping(d_2.a(2815), d_2.a(2808), d_2.a(2816));
		
		addProperty(d_2.a(2817), d_2.a(2818));
		addProperty(d_2.a(2819), d_2.a(2820));
		
	}
	
}
