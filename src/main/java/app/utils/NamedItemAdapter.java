/*
 * Binds NamedItemBase's generic key, label and edit hooks to ConnectionItem2 elements. Each hook
 * casts its object and forwards to a protected helper that reads or sets the name, or derives the
 * key from the UUID.
 */
package app.utils;

import java.util.UUID;

import t3.utils.connman.ConnectionItem2;

class NamedItemAdapter extends NamedItemBase {

	@Override
	protected String getKey( Object object ){
		return NamedItemAdapter.this.getUuidText( ( ConnectionItem2 ) object );
	}

	@Override
	protected String getLabel( Object object ){
		return NamedItemAdapter.this.getNameText( ( ConnectionItem2 ) object );
	}

	@Override
	protected void setValue( Object object, String value ){
		NamedItemAdapter.this.setNameValue( ( ConnectionItem2 ) object, value );
	}

	protected void setNameValue( ConnectionItem2 element, String value ){
		element.setName( value );
	}

	protected String getNameText( ConnectionItem2 element ){
		return element.getName();
	}

	protected String getUuidText( ConnectionItem2 element ){
		UUID uuid = element.getUuid();
		// Every item without a UUID shares the inherited defaultKey.
		return uuid == null ? defaultKey : uuid.toString();
	}
}
