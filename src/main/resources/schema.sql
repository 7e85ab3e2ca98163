create table if not exists tsaldos (
    ccuenta varchar, fhasta date, particion varchar, categoria varchar, subcuenta integer,
    ssubcuenta integer, cgrupobalance varchar, csucursal integer, coficina integer, cmoneda_cuenta varchar,
    cpersona_compania integer,
    fdesde date, fcontabledesde date, fcontablehasta date, fvencimiento date, finicio date,
    saldomonedacuenta decimal(20,6), saldomonedaoficial decimal(20,6), ajusteinteres decimal(20,6),
    ajusteinteresoficial decimal(20,6), montodescargaprovision decimal(20,6), montodescargaprovisionoficial decimal(20,6),
    provisiondia decimal(20,6), provisiondiaoficial decimal(20,6), tasadia decimal(20,10),
    cpersona_cliente integer, csubsistema varchar, codigocontable varchar, cierrediacontable varchar,
    provisiona varchar, ctiposaldocategoria varchar, cmoneda_oficial varchar, cmonedadenominacion varchar,
    disminuyesaldo varchar, principal varchar, cestatuscuenta varchar, codigoplazo varchar,
    cagrupacioncontable varchar, cestadooperacion varchar, cgrupoproducto varchar, cproducto varchar,
    ctipobanca varchar, ccalificacionriesgo varchar, cclasificacioncontable varchar, cusuario varchar,
    codigocontable_contraparte varchar,
    primary key (ccuenta, fhasta, particion, categoria, subcuenta, ssubcuenta, cgrupobalance, csucursal, coficina,
        cmoneda_cuenta, cpersona_compania)
);

create table if not exists tsaldosporfechavalor (
    ccuenta varchar, fvalorhasta date, particion varchar, categoria varchar, subcuenta integer,
    ssubcuenta integer, cpersona_companiacuenta integer, cgrupobalance varchar,
    fvalordesde date, fvencimiento date, montoparaprovision decimal(20,6), provisiondia decimal(20,6),
    saldomonedacuenta decimal(20,6), tasaaplicada decimal(20,10), principal varchar, cmoneda_cuenta varchar,
    primary key (ccuenta, fvalorhasta, particion, categoria, subcuenta, ssubcuenta, cpersona_companiacuenta,
        cgrupobalance)
);

create table if not exists tcurrencyid (
    cmoneda varchar primary key, numerodecimales integer
);

create table if not exists tsubsystemcategorygroup (
    categoria varchar, cgrupobalance varchar, csubsistema varchar, cpersona_compania integer,
    fhasta timestamp, grupocategoria varchar, provisionahasta varchar,
    primary key (categoria, cgrupobalance, csubsistema, cpersona_compania, fhasta)
);

create table if not exists titemdefinition (
    csubsistema varchar, ctransaccion varchar, rubro integer, categoria varchar, cgrupobalance varchar,
    rubropar integer,
    primary key (csubsistema, ctransaccion, rubro)
);
